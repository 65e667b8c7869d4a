package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;

/**
 * The implementation of an association role: the messages sent along it, linked on both ends.
 */
public class UAssociationRoleImp extends UAssociationImp implements UAssociationRole {

    private List messages = new ArrayList();

    @Override
    public List getMessages() {
        return messages;
    }

    @Override
    public void addMessage(UMessage message) {
        if (messages.contains(message)) {
            return;
        }
        modified();
        messages.add(message);
        message.setCommunicationConnection(this);
    }

    @Override
    public void removeMessage(UMessage message) {
        if (!messages.contains(message)) {
            return;
        }
        modified();
        messages.remove(message);
        if (message.getCommunicationConnection() == this) {
            message.setCommunicationConnection(null);
        }
    }

    /**
     * A copy with no ends and no messages yet.
     */
    @Override
    public Object clone() {
        UAssociationRoleImp copy = (UAssociationRoleImp) super.clone();
        copy.messages = new ArrayList();
        return copy;
    }
}

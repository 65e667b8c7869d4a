package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;

/**
 * A link between classifier roles in a collaboration, along which messages are sent.
 */
public interface UAssociationRole extends UAssociation {

    /**
     * @return the messages sent along this role, in the order they were added
     */
    List getMessages();

    /**
     * Called by the message that takes this role as its communication connection, which links
     * itself too.
     */
    void addMessage(UMessage message);

    void removeMessage(UMessage message);
}

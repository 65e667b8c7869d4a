package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A message of an interaction, sent from one classifier role to another; a found message has no
 * sender, a lost message no receiver.
 * <p>
 * Each setter of a related element keeps the other end in step: the interaction's and the
 * operand's messages, the roles' sent and received messages, the association role's messages and
 * the action's message.
 */
public interface UMessage extends UModelElement {

    /**
     * @return the interaction this message belongs to, or null
     */
    UInteraction getInteraction();

    void setInteraction(UInteraction interaction);

    /**
     * @return the role that sends this message, or null
     */
    UClassifierRole getSender();

    void setSender(UClassifierRole sender);

    /**
     * @return the role that receives this message, or null
     */
    UClassifierRole getReceiver();

    void setReceiver(UClassifierRole receiver);

    /**
     * @return the message whose receipt makes this one be sent, or null
     */
    UMessage getActivator();

    void setActivator(UMessage activator);

    /**
     * @return the action this message sends, or null
     */
    UAction getAction();

    void setAction(UAction action);

    /**
     * @return the operand of a combined fragment this message lies in, or null
     */
    UInteractionOperand getOperand();

    void setOperand(UInteractionOperand operand);

    /**
     * @return the association role the message is sent along (collaboration diagrams), or null
     */
    UAssociationRole getCommunicationConnection();

    void setCommunicationConnection(UAssociationRole associationRole);

    boolean isCreateMsg();

    void setCreateMsg(boolean createMsg);

    boolean isDestroyMsg();

    void setDestroyMsg(boolean destroyMsg);

    boolean isReturnMsg();

    void setReturnMsg(boolean returnMsg);

    /**
     * @return whether the sender is also the receiver
     */
    boolean isSelfMsg();

    /**
     * @return whether the message has a receiver but no sender
     */
    boolean isFoundMessage();

    /**
     * @return whether the message has a sender but no receiver
     */
    boolean isLostMessage();
}

/*
 * Holds a message's interaction, sender, receiver, operand and association role, and mirrors each
 * on the other element. Each setter assigns the field, then asks the former element to drop this
 * message and the new one to add it. The action link is mirrored through the action's setMessage.
 * The activator and the create, destroy and return flags are stored one-sided. Self, found and
 * lost are worked out from sender and receiver on each call. clone clears every link.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * The implementation of a message: its interaction, sender, receiver, operand, association role
 * and action, each linked on both ends, its activator and its kind.
 */
public class UMessageImp extends UModelElementImp implements UMessage {

    private UInteraction interaction = null;

    private UClassifierRole sender = null;

    private UClassifierRole receiver = null;

    private UMessage activator = null;

    private UAction action = null;

    private UInteractionOperand operand = null;

    private UAssociationRole communicationConnection = null;

    private boolean createMsg = false;

    private boolean destroyMsg = false;

    private boolean returnMsg = false;

    @Override
    public UInteraction getInteraction() {
        return interaction;
    }

    @Override
    public void setInteraction(UInteraction interaction) {
        // Returning on an unchanged value skips modified(). If the interaction's addMessage or
        // removeMessage calls back into this setter, this check ends the exchange.
        if (this.interaction == interaction) {
            return;
        }
        UInteraction former = this.interaction;
        modified();
        // The field is assigned before the other ends are told, so any call back from them finds
        // the new value and stops at the check above.
        this.interaction = interaction;
        if (former != null) {
            former.removeMessage(this);
        }
        if (interaction != null) {
            interaction.addMessage(this);
        }
    }

    @Override
    public UClassifierRole getSender() {
        return sender;
    }

    @Override
    public void setSender(UClassifierRole sender) {
        if (this.sender == sender) {
            return;
        }
        UClassifierRole former = this.sender;
        modified();
        this.sender = sender;
        if (former != null) {
            former.removeSenderInv(this);
        }
        if (sender != null) {
            sender.addSenderInv(this);
        }
    }

    @Override
    public UClassifierRole getReceiver() {
        return receiver;
    }

    @Override
    public void setReceiver(UClassifierRole receiver) {
        if (this.receiver == receiver) {
            return;
        }
        UClassifierRole former = this.receiver;
        modified();
        this.receiver = receiver;
        if (former != null) {
            former.removeReceiverInv(this);
        }
        if (receiver != null) {
            receiver.addReceiverInv(this);
        }
    }

    @Override
    public UMessage getActivator() {
        return activator;
    }

    @Override
    public void setActivator(UMessage activator) {
        // The activator has no back link, and with no equality check every call marks the message
        // modified.
        modified();
        this.activator = activator;
    }

    @Override
    public UAction getAction() {
        return action;
    }

    @Override
    public void setAction(UAction action) {
        if (this.action == action) {
            return;
        }
        UAction former = this.action;
        modified();
        this.action = action;
        // Only a former action still pointing here is cleared. When action a moves from message m
        // to n, a.setMessage(n) sets a's message to n and calls m.setAction(null). Here
        // a.getMessage() is n, not m, so a keeps n.
        if (former != null && former.getMessage() == this) {
            former.setMessage(null);
        }
        if (action != null) {
            // The action's setMessage(this) calls setAction(this) back, which returns at the check
            // above because the field already holds it.
            action.setMessage(this);
        }
    }

    @Override
    public UInteractionOperand getOperand() {
        return operand;
    }

    @Override
    public void setOperand(UInteractionOperand operand) {
        if (this.operand == operand) {
            return;
        }
        UInteractionOperand former = this.operand;
        modified();
        this.operand = operand;
        if (former != null) {
            former.removeMessage(this);
        }
        if (operand != null) {
            operand.addMessage(this);
        }
    }

    @Override
    public UAssociationRole getCommunicationConnection() {
        return communicationConnection;
    }

    @Override
    public void setCommunicationConnection(UAssociationRole associationRole) {
        // Same pattern as setInteraction, with the association role's message list as the other
        // end.
        if (communicationConnection == associationRole) {
            return;
        }
        UAssociationRole former = communicationConnection;
        modified();
        communicationConnection = associationRole;
        if (former != null) {
            former.removeMessage(this);
        }
        if (associationRole != null) {
            associationRole.addMessage(this);
        }
    }

    @Override
    public boolean isCreateMsg() {
        return createMsg;
    }

    @Override
    public void setCreateMsg(boolean createMsg) {
        modified();
        this.createMsg = createMsg;
    }

    @Override
    public boolean isDestroyMsg() {
        return destroyMsg;
    }

    @Override
    public void setDestroyMsg(boolean destroyMsg) {
        modified();
        this.destroyMsg = destroyMsg;
    }

    @Override
    public boolean isReturnMsg() {
        return returnMsg;
    }

    @Override
    public void setReturnMsg(boolean returnMsg) {
        modified();
        this.returnMsg = returnMsg;
    }

    @Override
    public boolean isSelfMsg() {
        // The null check keeps a message with neither sender nor receiver (both null, so equal)
        // from counting as a self message.
        return sender != null && sender == receiver;
    }

    @Override
    public boolean isFoundMessage() {
        // Found and lost exclude each other, and a message with neither end is neither.
        return sender == null && receiver != null;
    }

    @Override
    public boolean isLostMessage() {
        return sender != null && receiver == null;
    }

    /**
     * A copy of the same kind, in no interaction, between no roles, with no action yet.
     */
    @Override
    public Object clone() {
        UMessageImp copy = (UMessageImp) super.clone();
        // Only the link fields are cleared, so the copy sits in no other element's lists; the
        // create, destroy and return flags keep what super.clone gave.
        copy.interaction = null;
        copy.sender = null;
        copy.receiver = null;
        copy.activator = null;
        copy.action = null;
        copy.operand = null;
        copy.communicationConnection = null;
        return copy;
    }
}

/*
 * Ties an action to the state whose entry it is, the transition whose effect it is and the message
 * that sends it. Each setter assigns its field, clears the former element's pointer if it still
 * points here, and points the new element at this action. The called operation and the
 * asynchronous flag are stored one-sided. clone keeps those two and drops all three owners.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * An action: the state, transition or message it belongs to, each kept on both ends, the
 * operation it calls, and whether its message is asynchronous.
 */
public class UActionImp extends UModelElementImp implements UAction {

    private UState entryInv = null;

    private UTransition effectInv = null;

    private UMessage message = null;

    private UOperation operation = null;

    private boolean asynchronous = false;

    @Override
    public UState getEntryInv() {
        return entryInv;
    }

    @Override
    public void setEntryInv(UState state) {
        // An unchanged value returns before modified(). Because the field is assigned before the
        // other end is told, a call back from the state's setEntry also ends here.
        if (entryInv == state) {
            return;
        }
        UState former = entryInv;
        modified();
        entryInv = state;
        if (former != null && former.getEntry() == this) {
            former.setEntry(null);
        }
        if (state != null) {
            state.setEntry(this);
        }
    }

    @Override
    public UTransition getEffectInv() {
        return effectInv;
    }

    @Override
    public void setEffectInv(UTransition transition) {
        if (effectInv == transition) {
            return;
        }
        UTransition former = effectInv;
        modified();
        effectInv = transition;
        // Same guarded clearing as for the entry state, with the transition's effect.
        if (former != null && former.getEffect() == this) {
            former.setEffect(null);
        }
        if (transition != null) {
            transition.setEffect(this);
        }
    }

    @Override
    public UMessage getMessage() {
        return message;
    }

    @Override
    public void setMessage(UMessage message) {
        if (this.message == message) {
            return;
        }
        UMessage former = this.message;
        modified();
        this.message = message;
        // Only a former message still holding this action is cleared. When a moves from m to n,
        // m.setAction(null) runs, and m's own check then sees a.getMessage() is n, not m, so a
        // keeps n.
        if (former != null && former.getAction() == this) {
            former.setAction(null);
        }
        if (message != null) {
            message.setAction(this);
        }
    }

    @Override
    public UOperation getOperation() {
        return operation;
    }

    @Override
    public void setOperation(UOperation operation) {
        // No back link: the operation is not told it is called.
        modified();
        this.operation = operation;
    }

    @Override
    public boolean isAsynchronous() {
        return asynchronous;
    }

    @Override
    public void setAsynchronous(boolean asynchronous) {
        modified();
        this.asynchronous = asynchronous;
    }

    /**
     * A copy calling the same operation, belonging to no state, transition or message.
     */
    @Override
    public Object clone() {
        UActionImp copy = (UActionImp) super.clone();
        copy.entryInv = null;
        copy.effectInv = null;
        copy.message = null;
        return copy;
    }
}

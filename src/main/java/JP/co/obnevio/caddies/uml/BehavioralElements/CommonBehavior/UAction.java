package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * An action: the entry action of a state, the effect of a transition, or the action a message
 * sends; may call an operation.
 * <p>
 * The entry, effect and message relations are kept on both ends by a call at either end.
 */
public interface UAction extends UModelElement {

    /**
     * @return the state whose entry action this is, or null
     */
    UState getEntryInv();

    /**
     * Sets the state, on both ends (its entry); null detaches it.
     */
    void setEntryInv(UState state);

    /**
     * @return the transition whose effect this is, or null
     */
    UTransition getEffectInv();

    /**
     * Sets the transition, on both ends (its effect); null detaches it.
     */
    void setEffectInv(UTransition transition);

    /**
     * @return the message that sends this action, or null
     */
    UMessage getMessage();

    /**
     * Sets the message, on both ends; null detaches it.
     */
    void setMessage(UMessage message);

    /**
     * @return the operation this action calls, or null
     */
    UOperation getOperation();

    void setOperation(UOperation operation);

    /**
     * @return whether the message that sends this action is asynchronous: the sender goes on
     *         without waiting for the receiver, and no return message answers it
     */
    boolean isAsynchronous();

    void setAsynchronous(boolean asynchronous);
}

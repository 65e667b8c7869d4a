package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A transition from a source vertex to a target vertex, held by a state machine or, as an
 * internal transition, by a state.
 */
public interface UTransition extends UModelElement {

    UStateVertex getSource();

    /**
     * Sets the source, on both ends (the vertex's outgoings); null detaches it.
     */
    void setSource(UStateVertex source);

    UStateVertex getTarget();

    /**
     * Sets the target, on both ends (the vertex's incomings); null detaches it.
     */
    void setTarget(UStateVertex target);

    /**
     * @return the state machine that holds this transition, or null
     */
    UStateMachine getStateMachine();

    /**
     * Sets the state machine that holds this transition, on both ends; null detaches it.
     */
    void setStateMachine(UStateMachine stateMachine);

    /**
     * @return the state that holds this transition as an internal transition, or null
     */
    UState getInternalTransitionInv();

    /**
     * Sets the state that holds this transition as an internal transition, on both ends; null
     * detaches it.
     */
    void setInternalTransitionInv(UState state);

    /**
     * @return the guard, or null
     */
    UGuard getGuard();

    void setGuard(UGuard guard);

    /**
     * @return the action run when the transition fires, or null
     */
    UAction getEffect();

    /**
     * Sets the effect, on both ends; null detaches it.
     */
    void setEffect(UAction effect);

    /**
     * Detaches this transition from its source, its target, and the state machine or state that
     * holds it. The caller takes it out of the store.
     */
    void remove();
}

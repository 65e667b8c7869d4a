package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.List;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

/**
 * A state: has an entry action and internal transitions, and may be the top state of a state
 * machine.
 */
public interface UState extends UStateVertex {

    /**
     * @return the state machine whose top state this is, or null
     */
    UStateMachine getStateMachine();

    /**
     * Sets the state machine whose top state this is, on both ends; null detaches it.
     */
    void setStateMachine(UStateMachine stateMachine);

    /**
     * @return the action run on entering this state (the action of an action state), or null
     */
    UAction getEntry();

    /**
     * Sets the entry action, on both ends; null detaches it.
     */
    void setEntry(UAction entry);

    /**
     * @return the transitions held inside this state
     */
    List getInternalTransitions();

    /**
     * Makes the transition an internal transition of this state, on both ends.
     */
    void addInternalTransition(UTransition transition);

    void removeInternalTransition(UTransition transition);

    /**
     * @return the classifier-in-states that name this state among their states
     */
    List getInStatesInv();

    /**
     * Adds the classifier-in-state, on both ends (its states).
     */
    void addInStatesInv(UClassifierInState classifierInState);

    void removeInStatesInv(UClassifierInState classifierInState);
}

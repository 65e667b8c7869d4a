package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A state that stands for another state machine.
 */
public interface USubmachineState extends UCompositeState {

    /**
     * @return the state machine this state stands for, or null
     */
    UStateMachine getSubmachine();

    /**
     * @param submachine the state machine this state stands for, null for none
     */
    void setSubmachine(UStateMachine submachine);
}

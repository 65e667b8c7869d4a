package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A submachine state; a copy stands for the same state machine.
 */
public class USubmachineStateImp extends UCompositeStateImp implements USubmachineState {

    private UStateMachine submachine = null;

    @Override
    public UStateMachine getSubmachine() {
        return submachine;
    }

    @Override
    public void setSubmachine(UStateMachine submachine) {
        modified();
        this.submachine = submachine;
    }
}

package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A diagram showing one state machine.
 */
public interface UStateChartDiagram extends UDiagram {

    /**
     * @return the state machine shown, or null
     */
    UStateMachine getStateMachine();

    /**
     * Sets the state machine shown, on both ends; null detaches it.
     */
    void setStateMachine(UStateMachine stateMachine);
}

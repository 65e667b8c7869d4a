/*
 * Holds the one state machine that a state chart diagram shows and keeps the machine's diagram
 * reference matching it.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * A state chart diagram: the state machine it shows, kept on both ends.
 */
public class UStateChartDiagramImp extends UDiagramImp implements UStateChartDiagram {

    private UStateMachine stateMachine = null;

    @Override
    public UStateMachine getStateMachine() {
        return stateMachine;
    }

    @Override
    public void setStateMachine(UStateMachine stateMachine) {
        if (this.stateMachine == stateMachine) {
            return;
        }
        UStateMachine former = this.stateMachine;
        modified();
        this.stateMachine = stateMachine;
        // Suppose the diagram moves from machine M1 to M2. M1.setDiagram(null) sees that this
        // diagram no longer shows M1 and stops there. M2.setDiagram(this) then calls back here and
        // returns at the equality check.
        if (former != null && former.getDiagram() == this) {
            former.setDiagram(null);
        }
        if (stateMachine != null) {
            stateMachine.setDiagram(this);
        }
    }

    /**
     * A copy showing no state machine.
     */
    @Override
    public Object clone() {
        UStateChartDiagramImp copy = (UStateChartDiagramImp) super.clone();
        copy.stateMachine = null;
        return copy;
    }
}

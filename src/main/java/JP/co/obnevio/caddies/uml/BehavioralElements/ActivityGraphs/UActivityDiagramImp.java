package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;

/**
 * An activity diagram; its state machine is an activity graph.
 */
public class UActivityDiagramImp extends UStateChartDiagramImp implements UActivityDiagram {

    private String dfdNotation = null;

    @Override
    public String getDFDNotation() {
        return dfdNotation;
    }

    @Override
    public void setDFDNotation(String notation) {
        modified();
        this.dfdNotation = notation;
    }
}

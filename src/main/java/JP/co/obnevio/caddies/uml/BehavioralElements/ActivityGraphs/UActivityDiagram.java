package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

/**
 * A diagram showing an activity graph, which is its state machine; a data flow diagram is one
 * too.
 */
public interface UActivityDiagram extends UStateChartDiagram {

    /**
     * @return the notation a data flow diagram is drawn in ("DeMarco" or "Gane/Sarson"), or null
     *         when none is set
     */
    String getDFDNotation();

    void setDFDNotation(String notation);
}

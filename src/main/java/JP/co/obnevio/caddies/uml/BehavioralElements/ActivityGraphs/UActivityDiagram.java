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

    /**
     * @return the deepest level of the horizontal swimlanes on the diagram (0 for outermost
     *         lanes only, 1 with their sub lanes, ...), -1 without horizontal lanes
     */
    int getHorizontalMaxLevel();

    /**
     * @return the deepest level of the vertical swimlanes on the diagram, -1 without vertical
     *         lanes
     */
    int getVerticalMaxLevel();
}

package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;

/**
 * Places new vertices of activity diagrams in the partitions (swimlanes) they are drawn in.
 */
public class ActivityFlowHelper {

    private ActivityFlowHelper() {
    }

    /**
     * Puts the vertex into the partitions of the deepest vertical and horizontal swimlanes whose
     * rectangles hold the location of its presentation; a direction without such a lane is left
     * out.
     *
     * @param store the store the change is made in
     * @param diagram the diagram the presentation is drawn on
     * @param vertex the vertex shown by the presentation
     * @param presentation the vertex's presentation, already placed
     */
    public static void assignPartition(EntityStore store, UActivityDiagram diagram,
            UModelElement vertex, IRectPresentation presentation) {
        for (boolean horizontal : new boolean[] { false, true }) {
            ISwimlanePresentation lane = PartitionUtil.getReferedSwimlanePsToMoveIn(diagram,
                    presentation.getLocation(), horizontal);
            UPartition partition = lane == null ? null : lane.getPartition();
            if (partition != null) {
                new SimplePartition(store, partition).addContent(vertex);
            }
        }
    }
}

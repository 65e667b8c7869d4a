package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartitionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.awt.geom.Rectangle2D;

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

    /**
     * Makes a dimension partition in the diagram's activity graph with a swimlane of the
     * direction that covers the swimlanes of that direction the diagram already has, its name
     * block before them. The caller makes the existing partitions sub groups of it.
     *
     * @param store the store the change is made in
     * @param diagram the activity diagram
     * @param horizontal true for a row, false for a column
     * @return the new partition, its swimlane on the diagram
     */
    public static UPartition createTopPartition(EntityStore store, UActivityDiagram diagram,
            boolean horizontal) {
        Rectangle2D covered = null;
        for (Object lane : PartitionUtil.getSwimlanePss(diagram, horizontal)) {
            Rectangle2D rect = ((ISwimlanePresentation) lane).getRect();
            if (covered == null) {
                covered = (Rectangle2D) rect.clone();
            } else {
                covered.add(rect);
            }
        }

        UPartition partition = new UPartitionImp();
        store.add(partition);
        partition.setDimension(true);
        UActivityGraph graph = (UActivityGraph) diagram.getStateMachine();
        if (graph != null) {
            EntityStore.markModified(graph);
            graph.addPartition(partition);
        }

        SwimlanePresentation lane = new SwimlanePresentation(horizontal);
        store.add(lane);
        try {
            new SimpleDiagram(store, diagram).addPresentation(lane, partition);
        } catch (IllegalModelTypeException e) {
            // A swimlane presentation always accepts a partition.
            throw new IllegalStateException(e);
        }
        if (covered != null) {
            double nameBlock = lane.getMyNameBlockHeight();
            if (horizontal) {
                lane.setLocation(new Pnt2d(covered.getX() - nameBlock, covered.getY()));
                lane.setSize(covered.getWidth() + nameBlock, covered.getHeight());
            } else {
                lane.setLocation(new Pnt2d(covered.getX(), covered.getY() - nameBlock));
                lane.setSize(covered.getWidth(), covered.getHeight() + nameBlock);
            }
        }
        return partition;
    }
}

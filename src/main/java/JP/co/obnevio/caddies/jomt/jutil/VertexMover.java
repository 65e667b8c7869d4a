package JP.co.obnevio.caddies.jomt.jutil;

import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;

/**
 * Moves state vertices between composite states and between the partitions (swimlanes) of
 * activity diagrams when their presentations are moved or pasted.
 */
public class VertexMover {

    private VertexMover() {
    }

    /**
     * Moves the vertex into the composite state, taking it from its former container.
     */
    public static void changeContainer(EntityStore store, UCompositeState container,
            UStateVertex vertex) {
        EntityStore.markModified(container);
        EntityStore.markModified(vertex);
        if (vertex.getContainer() != null) {
            EntityStore.markModified(vertex.getContainer());
        }
        container.addSubvertex(vertex);
    }

    /**
     * Moves the vertex from its former partitions to the new ones, each direction on its own: the
     * partitions of the vertical lanes (x) and those of the horizontal lanes (y). In a direction
     * whose old and new partition are the same nothing changes; a null old partition means the
     * vertex was in no lane of that direction, a null new one that it leaves the lanes of that
     * direction. A vertex whose old lane is itself among the moved presentations moves with it
     * and keeps that partition.
     *
     * @param store the store the change is made in
     * @param moved the presentations moved together with the vertex's presentation
     * @param oldX the partition of the vertical lane that held the vertex, or null
     * @param oldY the partition of the horizontal lane that held the vertex, or null
     * @param newX the partition of the vertical lane the vertex goes to, or null
     * @param newY the partition of the horizontal lane the vertex goes to, or null
     * @param vertex the moved vertex
     * @param movement how far the presentations moved (null when they were pasted); the
     *        partitions are given already, so it is not needed to find them
     */
    public static void changePartition(EntityStore store, List moved, UPartition oldX,
            UPartition oldY, UPartition newX, UPartition newY, UStateVertex vertex,
            Vec2d movement) {
        changePartition(store, moved, oldX, newX, vertex);
        changePartition(store, moved, oldY, newY, vertex);
    }

    private static void changePartition(EntityStore store, List moved, UPartition from,
            UPartition to, UStateVertex vertex) {
        if (from == to || (from != null && isMoved(from, moved))) {
            return;
        }
        if (from != null) {
            EntityStore.markModified(from);
            from.removeContent(vertex);
        }
        if (to != null) {
            new SimplePartition(store, to).addContent(vertex);
        }
    }

    /**
     * @return whether a presentation of the partition is among the moved presentations
     */
    private static boolean isMoved(UPartition partition, List moved) {
        if (moved == null) {
            return false;
        }
        for (Object presentation : partition.getPresentations()) {
            if (moved.contains(presentation)) {
                return true;
            }
        }
        return false;
    }
}

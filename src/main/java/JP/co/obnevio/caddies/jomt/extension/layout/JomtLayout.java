package JP.co.obnevio.caddies.jomt.extension.layout;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.eclipse.elk.alg.layered.options.LayeredMetaDataProvider;
import org.eclipse.elk.alg.layered.options.LayeredOptions;
import org.eclipse.elk.core.RecursiveGraphLayoutEngine;
import org.eclipse.elk.core.data.LayoutMetaDataService;
import org.eclipse.elk.core.math.ElkPadding;
import org.eclipse.elk.core.math.KVector;
import org.eclipse.elk.core.options.CoreOptions;
import org.eclipse.elk.core.options.Direction;
import org.eclipse.elk.core.options.HierarchyHandling;
import org.eclipse.elk.core.options.SizeConstraint;
import org.eclipse.elk.core.util.BasicProgressMonitor;
import org.eclipse.elk.graph.ElkBendPoint;
import org.eclipse.elk.graph.ElkEdge;
import org.eclipse.elk.graph.ElkEdgeSection;
import org.eclipse.elk.graph.ElkNode;
import org.eclipse.elk.graph.util.ElkGraphUtil;

/**
 * Lays the boxes and lines of a diagram out with the layered algorithm of the Eclipse Layout
 * Kernel. Boxes become graph nodes (a box inside a laid-out box becomes its child), binary
 * relations between laid-out boxes become edges from their source to their target; the computed
 * places, container sizes, line ends and bend points are written back to the presentations.
 */
public class JomtLayout {

    /** Gap between boxes of one layer. */
    private static final double NODE_SPACING = 40;

    /** Gap between layers. */
    private static final double LAYER_SPACING = 60;

    /** Gap between a box and the boxes it holds. */
    private static final double PADDING = 12;

    static {
        LayoutMetaDataService service = LayoutMetaDataService.getInstance();
        if (service.getAlgorithmData(LayeredOptions.ALGORITHM_ID) == null) {
            service.registerLayoutMetaDataProviders(new LayeredMetaDataProvider());
        }
    }

    /**
     * Lays out the targets, or every given presentation when there are no targets. The laid-out
     * boxes keep the top-left corner of the area they covered before.
     *
     * @param layoutType "hierarchic_vertical" (layers top to bottom) or "hierarchic_horizontal"
     *                   (layers left to right)
     * @param diagram the diagram the presentations are on
     * @param targets the presentations to lay out; null or empty for all
     * @param presentations the diagram's presentations taking part in layout
     */
    public void layout(String layoutType, UDiagram diagram, List targets, List presentations) {
        List subjects = CollectionUtils.isEmpty(targets) ? presentations : targets;
        if (subjects == null) {
            return;
        }

        List<IRectPresentation> boxes = new ArrayList<>();
        for (Object o : subjects) {
            if (isBox(o)) {
                boxes.add((IRectPresentation) o);
            }
        }
        if (boxes.isEmpty()) {
            return;
        }

        ElkNode root = ElkGraphUtil.createGraph();
        root.setProperty(CoreOptions.ALGORITHM, LayeredOptions.ALGORITHM_ID);
        root.setProperty(CoreOptions.DIRECTION, getDirection(layoutType));
        root.setProperty(CoreOptions.HIERARCHY_HANDLING, HierarchyHandling.INCLUDE_CHILDREN);
        root.setProperty(LayeredOptions.SPACING_NODE_NODE, NODE_SPACING);
        root.setProperty(LayeredOptions.SPACING_NODE_NODE_BETWEEN_LAYERS, LAYER_SPACING);

        Map<IRectPresentation, ElkNode> nodes = new LinkedHashMap<>();
        for (IRectPresentation box : boxes) {
            createNode(box, boxes, nodes, root);
        }

        Map<IBinaryRelationPresentation, ElkEdge> edges = new LinkedHashMap<>();
        for (Object o : subjects) {
            if (!(o instanceof IBinaryRelationPresentation)) {
                continue;
            }
            IBinaryRelationPresentation relation = (IBinaryRelationPresentation) o;
            ElkNode source = nodes.get(relation.getSourcePresentation());
            ElkNode target = nodes.get(relation.getTargetPresentation());
            // A line to a box that is not laid out, or between a box and a box inside it, is left
            // to follow its ends.
            if (source == null || target == null || source != target
                    && (ElkGraphUtil.isDescendant(source, target)
                        || ElkGraphUtil.isDescendant(target, source))) {
                continue;
            }
            ElkEdge edge = ElkGraphUtil.createSimpleEdge(source, target);
            ElkGraphUtil.updateContainment(edge);
            edges.put(relation, edge);
        }

        // The old top-left corner of the top-level boxes, where the new layout is put.
        double oldMinX = Double.MAX_VALUE;
        double oldMinY = Double.MAX_VALUE;
        for (ElkNode node : root.getChildren()) {
            IRectPresentation box = findBox(nodes, node);
            oldMinX = Math.min(oldMinX, box.getMinX());
            oldMinY = Math.min(oldMinY, box.getMinY());
        }

        new RecursiveGraphLayoutEngine().layout(root, new BasicProgressMonitor());

        double newMinX = Double.MAX_VALUE;
        double newMinY = Double.MAX_VALUE;
        for (ElkNode node : root.getChildren()) {
            newMinX = Math.min(newMinX, node.getX());
            newMinY = Math.min(newMinY, node.getY());
        }
        Vec2d offset = new Vec2d(oldMinX - newMinX, oldMinY - newMinY);

        for (Map.Entry<IRectPresentation, ElkNode> entry : nodes.entrySet()) {
            IRectPresentation box = entry.getKey();
            ElkNode node = entry.getValue();
            if (!node.getChildren().isEmpty()) {
                box.setSize(node.getWidth(), node.getHeight());
            }
            Pnt2d place = toDiagram(node.getParent(), node.getX(), node.getY(), offset);
            box.move(new Vec2d(place.x - box.getMinX(), place.y - box.getMinY()));
        }

        for (Map.Entry<IBinaryRelationPresentation, ElkEdge> entry : edges.entrySet()) {
            writeEdge(entry.getKey(), entry.getValue(), offset);
        }
    }

    /**
     * A box is a rectangle standing on its own on the diagram: not a frame, not a part of another
     * presentation (a line's label) and not a port or pin on another box's border.
     */
    private boolean isBox(Object o) {
        if (!(o instanceof IRectPresentation)) {
            return false;
        }
        IRectPresentation rect = (IRectPresentation) o;
        return !PresentationUtil.isFramePresentation(rect)
            && !PresentationUtil.isPortTypePresentation(rect)
            && !PresentationUtil.isPinPresentation(rect)
            && rect.getCompositeParent() == null;
    }

    private Direction getDirection(String layoutType) {
        if ("hierarchic_horizontal".equals(layoutType)) {
            return Direction.RIGHT;
        }
        return Direction.DOWN;
    }

    /**
     * Creates the node of the box inside the node of its nearest laid-out container, creating
     * that one first.
     */
    private ElkNode createNode(IRectPresentation box, List<IRectPresentation> boxes,
                               Map<IRectPresentation, ElkNode> nodes, ElkNode root) {
        ElkNode node = nodes.get(box);
        if (node != null) {
            return node;
        }
        ElkNode parent = root;
        for (IRectPresentation c = box.getContainer(); c != null && c != box; c = c.getContainer()) {
            if (boxes.contains(c)) {
                parent = createNode(c, boxes, nodes, root);
                holdOwnSize(c, parent, root.getProperty(CoreOptions.DIRECTION));
                break;
            }
        }
        node = ElkGraphUtil.createNode(parent);
        node.setDimensions(box.getWidth(), box.getHeight());
        nodes.put(box, node);
        return node;
    }

    /**
     * A box holding others is laid out at its own size at least, and what it holds below the
     * rows it shows (a class's name and compartments).
     */
    private void holdOwnSize(IRectPresentation box, ElkNode node, Direction direction) {
        node.setProperty(CoreOptions.NODE_SIZE_CONSTRAINTS, SizeConstraint.minimumSize());
        // The layered algorithm applies a box's minimum size to a downward graph turned a quarter.
        node.setProperty(CoreOptions.NODE_SIZE_MINIMUM, direction == Direction.DOWN
            ? new KVector(box.getHeight(), box.getWidth()) : new KVector(box.getWidth(), box.getHeight()));
        if (box instanceof ILabelPresentation) {
            double rows = ((ILabelPresentation) box).getDefaultHeight();
            node.setProperty(CoreOptions.PADDING, new ElkPadding(rows + PADDING, PADDING, PADDING, PADDING));
        }
    }

    private IRectPresentation findBox(Map<IRectPresentation, ElkNode> nodes, ElkNode node) {
        for (Map.Entry<IRectPresentation, ElkNode> entry : nodes.entrySet()) {
            if (entry.getValue() == node) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * @return the diagram point of a point given relative to the node (graph coordinates are
     *         relative to the enclosing node; the root's own place is not counted)
     */
    private Pnt2d toDiagram(ElkNode container, double x, double y, Vec2d offset) {
        double dx = offset.x;
        double dy = offset.y;
        for (ElkNode n = container; n != null && n.getParent() != null; n = n.getParent()) {
            dx += n.getX();
            dy += n.getY();
        }
        return new Pnt2d(x + dx, y + dy);
    }

    /**
     * Anchors the line's ends where the route leaves its boxes and gives it the route's bend
     * points.
     */
    private void writeEdge(IBinaryRelationPresentation relation, ElkEdge edge, Vec2d offset) {
        if (edge.getSections().isEmpty()) {
            return;
        }
        ElkEdgeSection section = edge.getSections().get(0);
        ElkNode container = edge.getContainingNode();
        Pnt2d start = toDiagram(container, section.getStartX(), section.getStartY(), offset);
        Pnt2d end = toDiagram(container, section.getEndX(), section.getEndY(), offset);
        IRectPresentation source = (IRectPresentation) relation.getSourcePresentation();
        IRectPresentation target = (IRectPresentation) relation.getTargetPresentation();
        relation.setSourceEnd(source.getRatioX(start.x), source.getRatioY(start.y));
        relation.setTargetEnd(target.getRatioX(end.x), target.getRatioY(end.y));

        List<Pnt2d> bends = new ArrayList<>();
        for (ElkBendPoint bend : section.getBendPoints()) {
            bends.add(toDiagram(container, bend.getX(), bend.getY(), offset));
        }
        relation.setPoints(bends.toArray(new Pnt2d[0]));
    }
}

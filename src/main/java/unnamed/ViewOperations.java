package unnamed;

import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

/**
 * The operations a mode runs on one diagram view: finding the nodes in an area of the diagram and
 * getting the view's component laid out and drawn again.
 */
public class ViewOperations {

    /** The nodes shown in the view. */
    private final NodeRegistry nodeRegistry;

    /** The component the view is drawn on. */
    private final JComponent component;

    /**
     * @param nodeRegistry the nodes shown in the view
     * @param component the component the view is drawn on
     */
    public ViewOperations(NodeRegistry nodeRegistry, JComponent component) {
        this.nodeRegistry = nodeRegistry;
        this.component = component;
    }

    /**
     * Finds the visible nodes in an area of the diagram, topmost first: the canvas paints its
     * nodes in the order they were registered, so the last registered lies on top.
     *
     * @param area the area, in diagram coordinates
     * @param flags flag bits a node must have at least one of; 0 takes every node
     * @param boundsOnly true to take the nodes whose bounds lie whole in the area (a selection
     *        rectangle), or, when it holds none, the nodes touching it but those that merely
     *        enclose another of them (a click: not the frame or package around the box clicked,
     *        nor a lifeline's line under the activation clicked);
     *        false to take every node touching the area
     * @return the nodes found
     */
    public List findNodes(Rectangle area, int flags, boolean boundsOnly) {
        List found = new ArrayList();
        for (DiagramContext node : nodeRegistry.getNodes()) {
            if (!node.isVisible() || (flags != 0 && !node.hasFlag(flags))) {
                continue;
            }
            double x = node.getX();
            double y = node.getY();
            double w = node.getWidth();
            double h = node.getHeight();
            Path2D path = node.getPresentationHolder() instanceof PresentationHolder
                    ? PresentationUtil.getPath2d(
                            ((PresentationHolder) node.getPresentationHolder()).getPresentation())
                    : null;
            // A line is hit where the area touches its drawn path; a node as flat as a level or
            // upright line where the area touches the line.
            if (path != null ? touches(area, path) : w > 0 && h > 0 ? area.intersects(x, y, w, h)
                    : area.intersectsLine(x, y, x + w, y + h)) {
                found.add(0, node);
            }
        }
        if (boundsOnly) {
            List inside = new ArrayList();
            List innermost = new ArrayList(found);
            for (Object node : found) {
                Rectangle2D bounds = bounds((DiagramContext) node);
                if (encloses(area, bounds)) {
                    inside.add(node);
                }
                for (Object other : found) {
                    Rectangle2D otherBounds = bounds((DiagramContext) other);
                    // A lifeline's line (a part of its figure) lies under the activations and
                    // terminations on it, not under its head box or the frames around it: the
                    // diagram's, and a combined fragment's, which is drawn unfilled over it.
                    if (encloses(bounds, otherBounds) && !bounds.equals(otherBounds)
                            || other != node && isPart(node) && !encloses(otherBounds, bounds)
                                    && !isFragment(other)
                            || isFragment(node) && isPart(other)) {
                        innermost.remove(node);
                    }
                }
            }
            return inside.isEmpty() ? innermost : inside;
        }
        return found;
    }

    /**
     * @return whether a segment of the path, its curves flattened, passes through the area
     */
    private static boolean touches(Rectangle area, Path2D path) {
        double[] point = new double[6];
        double lastX = 0;
        double lastY = 0;
        for (PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
            boolean move = it.currentSegment(point) == PathIterator.SEG_MOVETO;
            if (!move && area.intersectsLine(lastX, lastY, point[0], point[1])) {
                return true;
            }
            lastX = point[0];
            lastY = point[1];
        }
        return false;
    }

    private static boolean isPart(Object node) {
        Object holder = ((DiagramContext) node).getPresentationHolder();
        return holder instanceof PresentationHolder && ((PresentationHolder) holder).getPartName() != null;
    }

    private static boolean isFragment(Object node) {
        Object holder = ((DiagramContext) node).getPresentationHolder();
        return holder instanceof PresentationHolder
                && ((PresentationHolder) holder).getPresentation() instanceof ICombinedFragmentPresentation;
    }

    private static Rectangle2D bounds(DiagramContext node) {
        return new Rectangle2D.Double(node.getX(), node.getY(), node.getWidth(), node.getHeight());
    }

    /**
     * @return whether the bounds lie whole in the area, flat ones (of lines) too
     */
    private static boolean encloses(Rectangle2D area, Rectangle2D bounds) {
        return area.getMinX() <= bounds.getMinX() && area.getMinY() <= bounds.getMinY()
                && bounds.getMaxX() <= area.getMaxX() && bounds.getMaxY() <= area.getMaxY();
    }

    /**
     * Marks the view's component as needing a new layout.
     */
    public void invalidateView() {
        component.invalidate();
    }

    /**
     * Asks for the view's component to be drawn again.
     */
    public void repaintView() {
        component.repaint();
    }

    /**
     * Lays out the view's component again and draws it.
     */
    public void refreshView() {
        component.revalidate();
        component.repaint();
    }
}

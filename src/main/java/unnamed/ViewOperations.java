package unnamed;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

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
     *        rectangle), or, when it holds none, the topmost node touching it (a click); false to
     *        take every node touching the area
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
            // A node as flat as a level or upright line is hit where the area touches the line.
            if (w > 0 && h > 0 ? area.intersects(x, y, w, h)
                    : area.intersectsLine(x, y, x + w, y + h)) {
                found.add(0, node);
            }
        }
        if (boundsOnly) {
            List inside = new ArrayList();
            for (Object node : found) {
                DiagramContext each = (DiagramContext) node;
                if (area.contains(each.getX(), each.getY(), each.getWidth(), each.getHeight())) {
                    inside.add(each);
                }
            }
            return !inside.isEmpty() || found.isEmpty() ? inside : new ArrayList(found.subList(0, 1));
        }
        return found;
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

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.DefaultViewSettings;
import unnamed.GridSettings;
import unnamed.LayoutSettings;

/**
 * The move snapper of {@link MoveMode}: it snaps a move to the grid of the diagram, keeps a move
 * that stays within {@link #STICK_DISTANCE} of the start on the start row or column, gives the
 * bounds of an element with its labels, and computes the points of a move by the arrow keys.
 */
public class ModelCommand {

    /** A displacement up to this far, in diagram units, snaps back to the start position. */
    private static final double STICK_DISTANCE = 5;

    private ViewContext viewContext;

    private DiagramView diagramView;

    /** The presentation the move started on. */
    private IJomtPresentation presentation;

    /** The displacement of the move from the press point. */
    private double deltaX;

    private double deltaY;

    /** What the last check moves its coordinate by. */
    private double snapDelta;

    /** Whether an x and a y snap of the last checks are in force. */
    private boolean snappedX;

    private boolean snappedY;

    public void setViewContext(ViewContext viewContext) {
        this.viewContext = viewContext;
    }

    /**
     * Starts a mouse move of the presentation in the view.
     */
    public void start(DiagramView view, IJomtPresentation ps, UElement element) {
        this.diagramView = view;
        this.presentation = ps;
        reset();
    }

    /**
     * Forgets the snaps of the last frame.
     */
    public void reset() {
        deltaX = 0;
        deltaY = 0;
        snapDelta = 0;
        snappedX = false;
        snappedY = false;
    }

    /**
     * Ends the move: the view and presentation are forgotten with the snaps.
     */
    public void clear() {
        reset();
        diagramView = null;
        presentation = null;
    }

    /**
     * Sets the displacement of the move from the press point.
     */
    public void setDelta(double dx, double dy) {
        this.deltaX = dx;
        this.deltaY = dy;
    }

    /**
     * @return true when the displacement along x stays within the stick distance of the start;
     *         {@link #getSnapDelta()} then brings it back
     */
    public boolean checkX(double dx) {
        snappedX = dx != 0 && Math.abs(dx) <= STICK_DISTANCE;
        snapDelta = snappedX ? -dx : 0;
        return snappedX;
    }

    /**
     * @return true when the displacement along y stays within the stick distance of the start
     */
    public boolean checkY(double dy) {
        snappedY = dy != 0 && Math.abs(dy) <= STICK_DISTANCE;
        snapDelta = snappedY ? -dy : 0;
        return snappedY;
    }

    /**
     * @return what the last check moves its coordinate by
     */
    public double getSnapDelta() {
        return snapDelta;
    }

    public void clearX() {
        snappedX = false;
        snapDelta = 0;
    }

    public void clearY() {
        snappedY = false;
        snapDelta = 0;
    }

    /**
     * @return true when moves snap to the grid: while the grid of the view is shown
     */
    public boolean isSnapEnabled(MouseEvent event) {
        GridSettings grid = getGridSettings();
        return grid != null && grid.isVisible();
    }

    /**
     * @return what to add to dx so that the left edge of the bounds moved by dx lies on the grid
     */
    public double getSnapDeltaX(Rectangle2d bounds, double dx, LayoutSettings settings) {
        double x = bounds.getMinX() + dx;
        return toGrid(x, getIntervalX()) - x;
    }

    /**
     * @return what to add to dy so that the top edge of the bounds moved by dy lies on the grid
     */
    public double getSnapDeltaY(Rectangle2d bounds, double dy, LayoutSettings settings) {
        double y = bounds.getMinY() + dy;
        return toGrid(y, getIntervalY()) - y;
    }

    /**
     * @return the vector that moves the point onto the nearest grid point
     */
    public Vec2d snapPoint(Pnt2d point, LayoutSettings settings) {
        return new Vec2d(toGrid(point.x, getIntervalX()) - point.x,
                toGrid(point.y, getIntervalY()) - point.y);
    }

    private static double toGrid(double value, double interval) {
        return Math.round(value / interval) * interval;
    }

    private GridSettings getGridSettings() {
        if (viewContext == null || viewContext.getDiagramViewElement() == null) {
            return null;
        }
        return viewContext.getDiagramViewElement().getGridSettings();
    }

    private double getIntervalX() {
        GridSettings grid = getGridSettings();
        return grid == null ? 1 : Math.max(grid.getIntervalX(), 1);
    }

    private double getIntervalY() {
        GridSettings grid = getGridSettings();
        return grid == null ? 1 : Math.max(grid.getIntervalY(), 1);
    }

    /**
     * @return the visible, named labels that move with the rectangle (the name of a port or pin)
     */
    public List getLabels(IRectPresentation rect, UElement model) {
        List labels = new ArrayList();
        ILabelPresentation label = null;
        if (rect instanceof IPortPresentation) {
            label = ((IPortPresentation) rect).getNamePresentation();
        } else if (rect instanceof IPinPresentation) {
            label = ((IPinPresentation) rect).getNamePresentation();
        }
        if (label != null && label.getVisibility() && !"".equals(label.getLabel())) {
            labels.add(label);
        }
        return labels;
    }

    /**
     * @return the left edge of the rectangle and its labels (null: none)
     */
    public double getMinX(IRectPresentation rect, List labels) {
        double min = rect.getMinX();
        for (IRectPresentation label : toRects(labels)) {
            min = Math.min(min, label.getMinX());
        }
        return min;
    }

    public double getMinY(IRectPresentation rect, List labels) {
        double min = rect.getMinY();
        for (IRectPresentation label : toRects(labels)) {
            min = Math.min(min, label.getMinY());
        }
        return min;
    }

    /**
     * @return the width of the rectangle and its labels together
     */
    public double getWidth(IRectPresentation rect, List labels) {
        double max = rect.getMaxX();
        for (IRectPresentation label : toRects(labels)) {
            max = Math.max(max, label.getMaxX());
        }
        return max - getMinX(rect, labels);
    }

    public double getHeight(IRectPresentation rect, List labels) {
        double max = rect.getMaxY();
        for (IRectPresentation label : toRects(labels)) {
            max = Math.max(max, label.getMaxY());
        }
        return max - getMinY(rect, labels);
    }

    private static List<IRectPresentation> toRects(List labels) {
        List<IRectPresentation> rects = new ArrayList<IRectPresentation>();
        if (labels != null) {
            for (Object label : labels) {
                rects.add((IRectPresentation) label);
            }
        }
        return rects;
    }

    /**
     * @return false when the state would move into the composite state itself or one inside it
     */
    public boolean canMoveInto(IStateVertexPresentation state, UCompositeState target) {
        Object moved = state.getModel();
        for (UStateVertex s = target; s != null; s = s.getContainer()) {
            if (s == moved) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the point a key move presses: the center of the presentation
     */
    public Pnt2d getStartPoint(IJomtPresentation ps) {
        Rectangle2d bounds = ps.getBoundsRect();
        return new Pnt2d(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * @return the point one step from the start point in the direction of the arrow key
     */
    public Pnt2d getKeyMovePoint(KeyEvent event, IJomtPresentation ps) {
        return getNextKeyMovePoint(event, ps, getStartPoint(ps));
    }

    /**
     * @return the point one more step from the point in the direction of the arrow key: a grid
     *         interval while the grid is shown, else one unit
     */
    public Pnt2d getNextKeyMovePoint(KeyEvent event, IJomtPresentation ps, Pnt2d point) {
        GridSettings grid = getGridSettings();
        boolean onGrid = grid != null && grid.isVisible();
        double stepX = onGrid ? getIntervalX() : 1;
        double stepY = onGrid ? getIntervalY() : 1;
        Pnt2d next = new Pnt2d(point);
        switch (event.getKeyCode()) {
        case KeyEvent.VK_LEFT:
            next.x -= stepX;
            break;
        case KeyEvent.VK_RIGHT:
            next.x += stepX;
            break;
        case KeyEvent.VK_UP:
            next.y -= stepY;
            break;
        case KeyEvent.VK_DOWN:
            next.y += stepY;
            break;
        default:
            break;
        }
        return next;
    }

    /**
     * @return a mouse event of the key event's component at the diagram point, with button 1
     *         down and the key's modifiers; it carries no button, so the preview figures stay
     */
    public MouseEvent toMouseEvent(KeyEvent event, DefaultViewSettings converter, Pnt2d point) {
        return new MouseEvent((Component) event.getSource(), MouseEvent.MOUSE_DRAGGED,
                event.getWhen(), event.getModifiers() | InputEvent.BUTTON1_MASK,
                converter.toViewX(point.x), converter.toViewY(point.y), 1, false,
                MouseEvent.NOBUTTON);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.BoundsRect;
import unnamed.LineFigure;

/**
 * Snaps a dragged point to the edges and centers of the other rectangles of the diagram: a
 * coordinate within {@link #SNAP_DISTANCE} of one of them is moved onto it, and a guide line is
 * shown along the coordinate it snapped to.
 */
public class SnapHelper {

    /** How far, in diagram units, a coordinate snaps. */
    private static final double SNAP_DISTANCE = 5;

    /** The x coordinates points snap to. */
    private final List<Double> snapXs = new ArrayList<Double>();

    /** The y coordinates points snap to. */
    private final List<Double> snapYs = new ArrayList<Double>();

    /** The figures the guides are shown on. */
    private ViewContext context;

    /** The extent of the rectangles the coordinates come from, which the guides span. */
    private double minX;

    private double minY;

    private double maxX;

    private double maxY;

    /** How far the last check moved its coordinate. */
    private double offset;

    /** The coordinate the last x check snapped to, or NaN. */
    private double snappedX = Double.NaN;

    /** The coordinate the last y check snapped to, or NaN. */
    private double snappedY = Double.NaN;

    /** The bounds a resize started from, to tell which of their edges a resize moves. */
    private BoundsRect target;

    /** The guides shown now. */
    private final List<LineFigure> guides = new ArrayList<LineFigure>();

    /**
     * Sets the figures of the view the guides are shown on.
     */
    public void setContext(ViewContext context) {
        this.context = context;
    }

    /**
     * Collects the edges and centers of every rectangle of the view's diagram except the given
     * presentation, as the coordinates points snap to; the bounds of the given presentation are
     * the bounds a resize of it starts from.
     */
    public void prepare(DiagramView view, IJomtPresentation excluded) {
        snapXs.clear();
        snapYs.clear();
        Rectangle2d start = excluded == null ? null : excluded.getBoundsRect();
        target = start == null ? null : new BoundsRect(start);
        minX = Double.MAX_VALUE;
        minY = Double.MAX_VALUE;
        maxX = -Double.MAX_VALUE;
        maxY = -Double.MAX_VALUE;
        for (UPresentation p : view.getPresentations()) {
            if (p == excluded || !(p instanceof IRectPresentation)) {
                continue;
            }
            Rectangle2d rect = ((IRectPresentation) p).getRect();
            snapXs.add(rect.getMinX());
            snapXs.add(rect.getCenterX());
            snapXs.add(rect.getMaxX());
            snapYs.add(rect.getMinY());
            snapYs.add(rect.getCenterY());
            snapYs.add(rect.getMaxY());
            minX = Math.min(minX, rect.getMinX());
            minY = Math.min(minY, rect.getMinY());
            maxX = Math.max(maxX, rect.getMaxX());
            maxY = Math.max(maxY, rect.getMaxY());
        }
    }

    /**
     * @return true when x is within the snap distance of a collected x; {@link #getOffset()} then
     *         tells how far to move it
     */
    public boolean snapsX(double x) {
        snappedX = nearest(snapXs, x);
        if (Double.isNaN(snappedX)) {
            return false;
        }
        offset = snappedX - x;
        return true;
    }

    /**
     * @return true when y is within the snap distance of a collected y; {@link #getOffset()} then
     *         tells how far to move it
     */
    public boolean snapsY(double y) {
        snappedY = nearest(snapYs, y);
        if (Double.isNaN(snappedY)) {
            return false;
        }
        offset = snappedY - y;
        return true;
    }

    /**
     * @return the collected coordinate nearest to value within the snap distance, or NaN
     */
    private static double nearest(List<Double> coordinates, double value) {
        double found = Double.NaN;
        double distance = SNAP_DISTANCE;
        for (double c : coordinates) {
            if (Math.abs(c - value) <= distance) {
                distance = Math.abs(c - value);
                found = c;
            }
        }
        return found;
    }

    /**
     * Sets the bounds a resize starts from.
     */
    public void setTarget(BoundsRect target) {
        this.target = target;
    }

    /**
     * @return true when the vertical edge the resize moved (the one of the resized bounds that
     *         differs from the bounds given to {@link #setTarget}) snaps; false without such
     *         bounds (a lifeline lengthened by its line)
     */
    public boolean canSnapX(BoundsRect resized) {
        if (target == null) {
            return false;
        }
        if (resized.getX() != target.getX()) {
            return snapsX(resized.getX());
        }
        return snapsX(resized.getX() + resized.getWidth());
    }

    /**
     * @return true when the horizontal edge the resize moved snaps; false as canSnapX
     */
    public boolean canSnapY(BoundsRect resized) {
        if (target == null) {
            return false;
        }
        if (resized.getY() != target.getY()) {
            return snapsY(resized.getY());
        }
        return snapsY(resized.getY() + resized.getHeight());
    }

    /**
     * Moves the x of the resize handle by the offset {@link #canSnapX} found and shows the guide.
     *
     * @return the snapped x
     */
    public double snapX(int handleIndex, double x) {
        showVerticalGuide();
        return x + offset;
    }

    /**
     * Moves the y of the resize handle by the offset {@link #canSnapY} found and shows the guide.
     *
     * @return the snapped y
     */
    public double snapY(int handleIndex, double y) {
        showHorizontalGuide();
        return y + offset;
    }

    /**
     * @return how far the last successful check moves its coordinate
     */
    public double getOffset() {
        return offset;
    }

    /**
     * Shows a vertical guide along the x the last x check snapped to.
     */
    public void showVerticalGuide() {
        showGuide(new Pnt2d(snappedX, minY), new Pnt2d(snappedX, maxY));
    }

    /**
     * Shows a horizontal guide along the y the last y check snapped to.
     */
    public void showHorizontalGuide() {
        showGuide(new Pnt2d(minX, snappedY), new Pnt2d(maxX, snappedY));
    }

    private void showGuide(Pnt2d from, Pnt2d to) {
        LineFigure guide = new LineFigure(new Pnt2d[] {from, to});
        guide.setLineStyle(3);
        guides.add(guide);
        context.addFigure(guide);
    }

    /**
     * Forgets the last checks and hides their guides, before the next point is checked.
     */
    public void reset() {
        offset = 0;
        snappedX = Double.NaN;
        snappedY = Double.NaN;
        for (LineFigure guide : guides) {
            context.removeFigure(guide);
        }
        guides.clear();
    }

    /**
     * Hides the guides and forgets the collected coordinates, when the drag ends.
     */
    public void clear() {
        reset();
        snapXs.clear();
        snapYs.clear();
    }
}

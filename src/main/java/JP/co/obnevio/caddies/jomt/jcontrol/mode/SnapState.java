package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ViewContext;

import java.util.ArrayList;

import unnamed.BoundsRect;

/**
 * The alignment guides of a move: the edges and centers of the other rectangles of the diagram
 * (collected by a {@link SnapHelper}) that the dragged box lines up with.
 * <p>
 * The alignment tells which side of the box lined up: 1 left, 2 center, 3 right along x; 4 top,
 * 5 middle, 6 bottom along y (0: none). For an edge the delta is how far the edge lies past the
 * guide (to subtract), for a center how far the guide lies past the center (to add).
 */
public class SnapState {

    private final SnapHelper helper = new SnapHelper();

    private int alignX;

    private int alignY;

    private double deltaX;

    private double deltaY;

    public void setViewContext(ViewContext viewContext) {
        helper.setContext(viewContext);
    }

    /**
     * Hides the guides and forgets the alignments of the last frame.
     */
    public void reset() {
        helper.reset();
        clearX();
        clearY();
    }

    /**
     * Ends the move: the guides are hidden and the collected coordinates forgotten.
     */
    public void clear() {
        helper.clear();
        clearX();
        clearY();
    }

    /**
     * Collects the edges and centers of the rectangles of the view other than the moved
     * presentation.
     */
    public void collect(DiagramView view, IJomtPresentation target, BoundsRect bounds,
            ArrayList excluded, Pnt2d end) {
        helper.prepare(view, target);
    }

    /**
     * @return true when the left edge, center or right edge of the box lines up with a guide
     */
    public boolean checkX(BoundsRect b) {
        clearX();
        if (b == null) {
            return false;
        }
        double[] xs = {b.getX(), b.getX() + b.getWidth() / 2, b.getX() + b.getWidth()};
        int best = -1;
        double bestOffset = 0;
        for (int i = 0; i < xs.length; i++) {
            if (helper.snapsX(xs[i])
                    && (best < 0 || Math.abs(helper.getOffset()) < Math.abs(bestOffset))) {
                best = i;
                bestOffset = helper.getOffset();
            }
        }
        if (best < 0) {
            return false;
        }
        // The helper keeps the guide of its last check.
        helper.snapsX(xs[best]);
        alignX = best + 1;
        deltaX = alignX == 2 ? bestOffset : -bestOffset;
        return true;
    }

    /**
     * @return true when the top edge, middle or bottom edge of the box lines up with a guide
     */
    public boolean checkY(BoundsRect b) {
        clearY();
        if (b == null) {
            return false;
        }
        double[] ys = {b.getY(), b.getY() + b.getHeight() / 2, b.getY() + b.getHeight()};
        int best = -1;
        double bestOffset = 0;
        for (int i = 0; i < ys.length; i++) {
            if (helper.snapsY(ys[i])
                    && (best < 0 || Math.abs(helper.getOffset()) < Math.abs(bestOffset))) {
                best = i;
                bestOffset = helper.getOffset();
            }
        }
        if (best < 0) {
            return false;
        }
        helper.snapsY(ys[best]);
        alignY = best + 4;
        deltaY = alignY == 5 ? bestOffset : -bestOffset;
        return true;
    }

    public int getAlignX() {
        return alignX;
    }

    public int getAlignY() {
        return alignY;
    }

    public double getDeltaX() {
        return deltaX;
    }

    public double getDeltaY() {
        return deltaY;
    }

    public void clearX() {
        alignX = 0;
        deltaX = 0;
    }

    public void clearY() {
        alignY = 0;
        deltaY = 0;
    }

    /**
     * Shows the vertical guide the box lines up with, if any.
     */
    public void drawVerticalGuides(BoundsRect b) {
        if (alignX != 0) {
            helper.showVerticalGuide();
        }
    }

    /**
     * Shows the horizontal guide the box lines up with, if any.
     */
    public void drawHorizontalGuides(BoundsRect b) {
        if (alignY != 0) {
            helper.showHorizontalGuide();
        }
    }

    /**
     * @return true when no guide holds the box, so it follows the mouse
     */
    public boolean isMouseFollowing() {
        return alignX == 0 && alignY == 0;
    }
}

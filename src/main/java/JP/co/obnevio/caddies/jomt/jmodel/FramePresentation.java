package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.geom.Rectangle2D;
import java.util.Observable;

/**
 * The frame around a diagram, with the diagram's name in its corner. While
 * {@link #NEED_UPDATED} is on, a change of a presentation it observes grows it to hold every
 * presentation of the diagram.
 */
public class FramePresentation extends LabelPresentation implements IFramePresentation, UPresentation {

    private static final long serialVersionUID = 1L;

    /** The margin between the frame and the presentations in it. */
    public static final double FRAME_MARGIN = 20;

    /**
     * Whether frames follow the presentations of their diagrams; commands that move many
     * presentations at once turn it off and fit the frame at the end.
     */
    public static boolean NEED_UPDATED = true;

    @Override
    public Line2d getTopLine() {
        return new Line2d(new Pnt2d(getMinX(), getMinY()), new Pnt2d(getMaxX(), getMinY()));
    }

    @Override
    public Line2d getBottomLine() {
        return new Line2d(new Pnt2d(getMinX(), getMaxY()), new Pnt2d(getMaxX(), getMaxY()));
    }

    @Override
    public Line2d getLeftLine() {
        return new Line2d(new Pnt2d(getMinX(), getMinY()), new Pnt2d(getMinX(), getMaxY()));
    }

    @Override
    public Line2d getRightLine() {
        return new Line2d(new Pnt2d(getMaxX(), getMinY()), new Pnt2d(getMaxX(), getMaxY()));
    }

    /**
     * The presentations that are parts of others are covered by their owners.
     */
    @Override
    public Rectangle2D getResizeRect() {
        Rectangle2d contents = null;
        if (diagram != null) {
            for (Object presentation : diagram.getPresentations()) {
                if (presentation == this || !(presentation instanceof IJomtPresentation)) {
                    continue;
                }
                IJomtPresentation shown = (IJomtPresentation) presentation;
                if (shown.getCompositeParent() != null || !shown.getVisibility()) {
                    continue;
                }
                Rectangle2d bounds = shown.getBoundsRect();
                if (contents == null) {
                    contents = (Rectangle2d) bounds.clone();
                } else {
                    contents.add(bounds);
                }
            }
        }
        if (contents == null) {
            return getRect();
        }
        double nameHeight = getLabelHeight() + 2 * MARGIN;
        return new Rectangle2d(contents.x - FRAME_MARGIN, contents.y - FRAME_MARGIN - nameHeight,
                contents.width + 2 * FRAME_MARGIN, contents.height + 2 * FRAME_MARGIN + nameHeight);
    }

    @Override
    public void setVisibility(boolean visibility) {
        if (this.visibility == visibility) {
            return;
        }
        setChanged();
        this.visibility = visibility;
    }

    /**
     * Fits the frame at the end of a command that changed many presentations at once (see
     * PresentationUtil.updateFrame): while it sizes itself it grows to hold every presentation of
     * the diagram, and it is never smaller than its name.
     */
    @Override
    public void resize() {
        if (suppressResize || !doAutoResize && !isIconDisp()) {
            return;
        }
        Rectangle2d oldRect = getRect();
        Rectangle2d grown = getRect();
        grown.add(getResizeRect());
        setLocation(new Pnt2d(grown.x - localMovement.x, grown.y - localMovement.y));
        setSize(Math.max(grown.width, getDefaultWidth()),
                Math.max(grown.height, getDefaultHeight()));
        adjustAttachedClients(oldRect, getRect());
    }

    /**
     * A presentation it observes changed: while frames follow their diagrams, it grows to hold
     * them all.
     */
    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        if (!NEED_UPDATED) {
            return;
        }
        resize();
    }
}

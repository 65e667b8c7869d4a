package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

/**
 * A straight line drawn on a diagram from a start point to an end point. Its location is the
 * start point.
 */
public class LinePresentation extends JomtPresentation implements ILinePresentation {

    private static final long serialVersionUID = 1L;

    /** The style key of the line type (line, dash1, ...). */
    public static final String LINE_TYPE = "line.type";

    /** The style key of the arrow heads (noarrow, startarrow, endarrow, botharrow). */
    public static final String LINE_ARROW_TYPE = "line.arrow.type";

    /** The style key of the line width. */
    public static final String LINE_WIDTH = "line.width";

    protected Pnt2d endLocation = new Pnt2d();

    @Override
    public Pnt2d getStartLocation() {
        return getLocation();
    }

    @Override
    public void setStartLocation(Pnt2d location) {
        setLocation(location);
    }

    @Override
    public Pnt2d getEndLocation() {
        return new Pnt2d(endLocation);
    }

    @Override
    public void setEndLocation(Pnt2d location) {
        if (endLocation.getX() == location.getX() && endLocation.getY() == location.getY()) {
            return;
        }
        modified();
        setChanged();
        endLocation = new Pnt2d(location);
        notifyObservers(null);
    }

    /**
     * Moves both ends.
     */
    @Override
    public void move(Vec2d movement) {
        setEndLocation(new Pnt2d(endLocation.x + movement.x, endLocation.y + movement.y));
        super.move(movement);
    }

    /**
     * @return the rectangle spanned by the two ends
     */
    @Override
    public Rectangle2d getBoundsRect() {
        Rectangle2d bounds = new Rectangle2d(location.x, location.y, 0, 0);
        bounds.add(endLocation);
        return bounds;
    }

    /**
     * A line also takes a line type, arrow heads and a width.
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return super.isSupportedStyleKey(key) || LINE_TYPE.equals(key)
                || LINE_ARROW_TYPE.equals(key) || LINE_WIDTH.equals(key);
    }

    @Override
    public Object clone() {
        LinePresentation copy = (LinePresentation) super.clone();
        copy.endLocation = new Pnt2d(endLocation);
        return copy;
    }
}

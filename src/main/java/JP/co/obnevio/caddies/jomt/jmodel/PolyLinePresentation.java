package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

/**
 * A line drawn through several points (a free-hand line, a highlighter stroke). Its start and end
 * are its first and last points.
 */
public class PolyLinePresentation extends LinePresentation implements IPolyLinePresentation {

    private static final long serialVersionUID = 1L;

    protected Pnt2d[] points = new Pnt2d[0];

    @Override
    public Pnt2d[] getPoints() {
        return PathPresentation.copyOf(points);
    }

    /**
     * Takes copies of the points; the first and the last become the start and the end.
     */
    @Override
    public void setPoints(Pnt2d[] newPoints) {
        modified();
        setChanged();
        points = PathPresentation.copyOf(newPoints);
        if (points.length > 0) {
            location = new Pnt2d(points[0]);
            endLocation = new Pnt2d(points[points.length - 1]);
        }
        notifyObservers(null);
    }

    /**
     * Moves every point.
     */
    @Override
    public void move(Vec2d movement) {
        Pnt2d[] moved = PathPresentation.copyOf(points);
        for (Pnt2d point : moved) {
            point.add(movement);
        }
        setPoints(moved);
    }

    /**
     * @return the rectangle spanned by the points
     */
    @Override
    public Rectangle2d getBoundsRect() {
        if (points.length == 0) {
            return super.getBoundsRect();
        }
        Rectangle2d bounds = new Rectangle2d(points[0].x, points[0].y, 0, 0);
        for (Pnt2d point : points) {
            bounds.add(point);
        }
        return bounds;
    }

    @Override
    public Object clone() {
        PolyLinePresentation copy = (PolyLinePresentation) super.clone();
        copy.points = PathPresentation.copyOf(points);
        return copy;
    }
}

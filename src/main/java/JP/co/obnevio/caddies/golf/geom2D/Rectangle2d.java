package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A rectangle in diagram coordinates.
 */
public class Rectangle2d extends Rectangle2D.Double {

    private static final long serialVersionUID = 1L;

    /** An empty rectangle at the origin. */
    public Rectangle2d() {
    }

    public Rectangle2d(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    /** The top-left corner. */
    public Pnt2d getLocation() {
        return new Pnt2d(x, y);
    }

    /**
     * The distance from p to this rectangle: 0 when p lies inside or on the border, otherwise the
     * distance to the nearest point of the border.
     */
    public double getDistance(Point2D p) {
        double dx = Math.max(Math.max(getMinX() - p.getX(), p.getX() - getMaxX()), 0.0);
        double dy = Math.max(Math.max(getMinY() - p.getY(), p.getY() - getMaxY()), 0.0);
        return Math.hypot(dx, dy);
    }

    /**
     * The point of the border nearest p. A point outside is clamped onto the rectangle; a point
     * inside is moved straight onto its nearest side. On a tie the side is taken in the order
     * left, right, top, bottom.
     */
    public Pnt2d getNearestPoint(Point2D p) {
        double minX = getMinX();
        double maxX = getMaxX();
        double minY = getMinY();
        double maxY = getMaxY();
        double px = Math.min(Math.max(p.getX(), minX), maxX);
        double py = Math.min(Math.max(p.getY(), minY), maxY);
        if (px != p.getX() || py != p.getY()) {
            return new Pnt2d(px, py);
        }
        double toLeft = px - minX;
        double toRight = maxX - px;
        double toTop = py - minY;
        double toBottom = maxY - py;
        double min = Math.min(Math.min(toLeft, toRight), Math.min(toTop, toBottom));
        if (min == toLeft) {
            return new Pnt2d(minX, py);
        } else if (min == toRight) {
            return new Pnt2d(maxX, py);
        } else if (min == toTop) {
            return new Pnt2d(px, minY);
        } else {
            return new Pnt2d(px, maxY);
        }
    }
}

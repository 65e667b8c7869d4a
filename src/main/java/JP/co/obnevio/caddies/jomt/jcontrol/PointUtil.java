package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.geom.Line2D;

/**
 * Geometry checks on lists of points.
 */
public class PointUtil {

    /** How far, in diagram units, a point may lie off the line and still count as on it. */
    private static final double ON_LINE_TOLERANCE = 1;

    /**
     * @param points the points, in order
     * @return whether all points lie on one straight line (within one diagram unit): the line
     *         through the first point and the point farthest from it. Fewer than three points
     *         always do.
     */
    public static boolean isCollinear(Pnt2d[] points) {
        if (points.length < 3) {
            return true;
        }
        Pnt2d first = points[0];
        Pnt2d farthest = first;
        for (Pnt2d p : points) {
            if (p.distance(first) > farthest.distance(first)) {
                farthest = p;
            }
        }
        if (farthest.distance(first) <= ON_LINE_TOLERANCE) {
            return true;
        }
        for (Pnt2d p : points) {
            double d = Line2D.ptLineDist(first.x, first.y, farthest.x, farthest.y, p.x, p.y);
            if (d > ON_LINE_TOLERANCE) {
                return false;
            }
        }
        return true;
    }
}

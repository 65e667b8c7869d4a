package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * Tests of points against polygons given by their corners.
 */
public class PolygonUtil {

    /** How close to an edge a point counts as on it, in diagram units. */
    private static final double EDGE_TOLERANCE = 1.0e-9;

    private PolygonUtil() {
    }

    /**
     * Tells where a point lies against a closed polygon.
     *
     * @param point the point
     * @param corners the corners of the polygon in order; the last joins the first
     * @return 1 inside, 0 on an edge, -1 outside (also for fewer than three corners)
     */
    public static int locate(Pnt2d point, Pnt2d[] corners) {
        if (corners == null || corners.length < 3) {
            return -1;
        }
        Path2D.Double polygon = new Path2D.Double();
        polygon.moveTo(corners[0].x, corners[0].y);
        for (int i = 0; i < corners.length; i++) {
            Pnt2d from = corners[i];
            Pnt2d to = corners[(i + 1) % corners.length];
            if (Line2D.ptSegDist(from.x, from.y, to.x, to.y, point.x, point.y) <= EDGE_TOLERANCE) {
                return 0;
            }
            if (i > 0) {
                polygon.lineTo(from.x, from.y);
            }
        }
        polygon.closePath();
        return polygon.contains(point.x, point.y) ? 1 : -1;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * Point lookups on the points of a relation.
 */
public class RelationPointUtil {

    /** How far, in diagram units, a press may lie from a point and still grab it. */
    private static final double HIT_DISTANCE = 5;

    /**
     * @param p the pressed point, in diagram coordinates
     * @param points the points of the relation, or null
     * @return the index of the point nearest to p within the hit distance, or -1 when none is
     *         (or points is null)
     */
    public static int indexOfPoint(Pnt2d p, Pnt2d[] points) {
        int found = -1;
        if (points == null) {
            return found;
        }
        double distance = HIT_DISTANCE;
        for (int i = 0; i < points.length; i++) {
            double d = points[i].distance(p);
            if (d <= distance) {
                distance = d;
                found = i;
            }
        }
        return found;
    }
}

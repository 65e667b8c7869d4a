package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;

/**
 * Helpers for the lines of associations.
 */
public class AssociationUtil {

    /** How far from a point of the line a click still hits it, in diagram units. */
    private static final double HIT_DISTANCE = 5.0;

    /**
     * @param point a point of the diagram
     * @param association the association line
     * @return the index, in the line's points, of the first point the given one lies within the
     *         hit distance of, or -1 when it is near none
     */
    public static int findPointIndex(Pnt2d point, IAssociationPresentation association) {
        Pnt2d[] points = association.getAllPoints();
        for (int i = 0; i < points.length; i++) {
            if (points[i].distance(point) <= HIT_DISTANCE) {
                return i;
            }
        }
        return -1;
    }
}

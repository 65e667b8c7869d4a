package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * Geometry of relation lines drawn with right angles: where their ends sit on the rectangles they
 * join and which bend points they keep.
 */
public class RightAngleUtil {

    private RightAngleUtil() {
    }

    /**
     * @return where the point lies across the rectangle, as the ratio an end of a relation is
     *         anchored at (0 at the left edge, 1 at the right), 0.5 for a rectangle without width
     */
    public static double getNewEndX(Rectangle2d rect, Pnt2d point) {
        return rect.getWidth() == 0 ? 0.5 : (point.getX() - rect.getX()) / rect.getWidth();
    }

    /**
     * @return where the point lies down the rectangle, as the ratio an end of a relation is
     *         anchored at (0 at the top edge, 1 at the bottom), 0.5 for a rectangle without height
     */
    public static double getNewEndY(Rectangle2d rect, Pnt2d point) {
        return rect.getHeight() == 0 ? 0.5 : (point.getY() - rect.getY()) / rect.getHeight();
    }

    /**
     * @return true when the segment between the points runs straight up or down
     */
    public static boolean isVerticalLine(Pnt2d p1, Pnt2d p2) {
        return p1.getX() == p2.getX();
    }

    /**
     * The bend points a relation keeps after one of its points or segments moved: of the points
     * of the whole path (its two ends first and last), a point on top of the one before it and a
     * bend lying on the straight line through its neighbours are dropped.
     *
     * @param presentation the relation the points belong to
     * @param points every point of the path, the ends included
     * @return the bend points, without the ends
     */
    public static Pnt2d[] optimizeThroughPnts(IBinaryRelationPresentation presentation,
            Pnt2d[] points) {
        List path = new ArrayList();
        for (Pnt2d point : points) {
            if (path.isEmpty() || !point.equals(path.get(path.size() - 1))) {
                path.add(point);
            }
        }
        for (int i = 1; i < path.size() - 1;) {
            Pnt2d before = (Pnt2d) path.get(i - 1);
            Pnt2d point = (Pnt2d) path.get(i);
            Pnt2d after = (Pnt2d) path.get(i + 1);
            double cross = (point.getX() - before.getX()) * (after.getY() - point.getY())
                    - (point.getY() - before.getY()) * (after.getX() - point.getX());
            if (cross == 0) {
                path.remove(i);
                i = Math.max(1, i - 1);
            } else {
                i++;
            }
        }
        if (path.size() <= 2) {
            return new Pnt2d[0];
        }
        return (Pnt2d[]) path.subList(1, path.size() - 1).toArray(new Pnt2d[path.size() - 2]);
    }
}

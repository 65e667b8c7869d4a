package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * Places ports (entry and exit points, ...) on the border of the presentation they belong to.
 */
public class PortUtil {

    private PortUtil() {
    }

    /**
     * The location of a port of the given size put on the owner's border where it is nearest to
     * the point: the port's centre lies on the border.
     *
     * @param location the point asked for
     * @param owner the presentation the port goes on; null leaves the point as it is
     * @param width the port's width
     * @param height the port's height
     * @return the port's location (its top left corner)
     */
    public static Pnt2d adjustLocation(Pnt2d location, ILabelPresentation owner, double width,
            double height) {
        if (owner == null) {
            return location;
        }
        Rectangle2d rect = owner.getRect();
        double x = Math.min(Math.max(location.getX(), rect.getMinX()), rect.getMaxX());
        double y = Math.min(Math.max(location.getY(), rect.getMinY()), rect.getMaxY());
        double toLeft = x - rect.getMinX();
        double toRight = rect.getMaxX() - x;
        double toTop = y - rect.getMinY();
        double toBottom = rect.getMaxY() - y;
        double nearest = Math.min(Math.min(toLeft, toRight), Math.min(toTop, toBottom));
        if (nearest == toLeft) {
            x = rect.getMinX();
        } else if (nearest == toRight) {
            x = rect.getMaxX();
        } else if (nearest == toTop) {
            y = rect.getMinY();
        } else {
            y = rect.getMaxY();
        }
        return new Pnt2d(x - width / 2, y - height / 2);
    }
}

package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A line segment in diagram coordinates.
 */
public class Line2d extends Line2D.Double {

    private static final long serialVersionUID = 1L;

    public Line2d(Point2D p1, Point2D p2) {
        super(p1, p2);
    }
}

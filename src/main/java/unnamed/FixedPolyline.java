package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A line figure through four fixed points: the start, two control points and the end of a curve,
 * or the first and last segments of a path.
 */
public class FixedPolyline extends LineFigure {

    public FixedPolyline() {
    }

    /**
     * A figure through the four points (x1, y1) to (x4, y4).
     */
    public FixedPolyline(double x1, double y1, double x2, double y2, double x3, double y3,
            double x4, double y4) {
        setPoints(x1, y1, x2, y2, x3, y3, x4, y4);
    }

    /**
     * Lays the figure through the four points (x1, y1) to (x4, y4).
     */
    public void setPoints(double x1, double y1, double x2, double y2, double x3, double y3,
            double x4, double y4) {
        setPoints(new Pnt2d[] {
            new Pnt2d(x1, y1), new Pnt2d(x2, y2), new Pnt2d(x3, y3), new Pnt2d(x4, y4)});
    }
}

package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Point2D;

/**
 * A position in diagram coordinates.
 */
public class Pnt2d extends Point2D.Double implements Tpl2d {

    private static final long serialVersionUID = 1L;

    /** The origin. */
    public Pnt2d() {
    }

    public Pnt2d(double x, double y) {
        super(x, y);
    }

    /** A copy of p. */
    public Pnt2d(Point2D p) {
        super(p.getX(), p.getY());
    }

    /** Moves this point by t. */
    public void add(Tpl2d t) {
        x += t.getX();
        y += t.getY();
    }

    /** Moves this point back by t. */
    public void sub(Tpl2d t) {
        x -= t.getX();
        y -= t.getY();
    }

    /**
     * Sets this point to t1 + alpha * (t2 - t1): t1 at 0, t2 at 1, the midpoint at 0.5.
     */
    public void interpolate(Tpl2d t1, Tpl2d t2, double alpha) {
        x = t1.getX() + alpha * (t2.getX() - t1.getX());
        y = t1.getY() + alpha * (t2.getY() - t1.getY());
    }
}

package JP.co.obnevio.caddies.golf.geom2D;

import java.io.Serializable;

/**
 * A displacement in diagram coordinates, e.g. how far a drag moves the selection.
 */
public class Vec2d implements Tpl2d, Serializable {

    private static final long serialVersionUID = 1L;

    public double x;

    public double y;

    /** The zero vector. */
    public Vec2d() {
    }

    public Vec2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** A copy of v. */
    public Vec2d(Vec2d v) {
        this(v.x, v.y);
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Multiplies both components by the factor, in place.
     */
    public void scale(double factor) {
        x *= factor;
        y *= factor;
    }
}

package JP.co.obnevio.caddies.golf.geom2D;

/**
 * A pair of double coordinates, the common base of {@link Pnt2d} (a position) and {@link Vec2d}
 * (a displacement). Either can be added to or taken off a point.
 */
public interface Tpl2d {

    double getX();

    double getY();
}

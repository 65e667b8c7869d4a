package JP.co.obnevio.caddies.golf.geom2D;

public class Vec2d {
}

package JP.co.obnevio.caddies.golf.geom2D;

public class Line2d {
}

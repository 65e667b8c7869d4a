package JP.co.obnevio.caddies.golf.geom2D;

public class Tpl2d {
}

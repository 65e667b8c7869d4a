package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Point2D;

public class Pnt2d extends Point2D.Double {
}

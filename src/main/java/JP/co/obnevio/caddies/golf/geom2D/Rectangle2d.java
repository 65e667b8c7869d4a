package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Rectangle2D;

public class Rectangle2d extends Rectangle2D.Double {
}

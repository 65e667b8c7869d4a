package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.geom.Rectangle2D;

/**
 * The figures of a rectangle an export works with: its origin as it is, its size in whole pixels
 * that cover it.
 */
public class RectangleUtil {

    private RectangleUtil() {
    }

    /** @return the left edge of the rectangle */
    public static double getX(Rectangle2D rect) {
        return rect.getX();
    }

    /** @return the top edge of the rectangle */
    public static double getY(Rectangle2D rect) {
        return rect.getY();
    }

    /** @return the smallest x of the rectangle, its left edge even when its width is negative */
    public static double getMinX(Rectangle2D rect) {
        return rect.getMinX();
    }

    /** @return the smallest y of the rectangle, its top edge even when its height is negative */
    public static double getMinY(Rectangle2D rect) {
        return rect.getMinY();
    }

    /** @return the width rounded up to whole pixels, e.g. 100.2 gives 101 */
    public static int getWidth(Rectangle2D rect) {
        return (int) Math.ceil(rect.getWidth());
    }

    /** @return the height rounded up to whole pixels, e.g. 50.5 gives 51 */
    public static int getHeight(Rectangle2D rect) {
        return (int) Math.ceil(rect.getHeight());
    }
}

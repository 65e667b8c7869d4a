package JP.co.obnevio.caddies.jomt.jcontrol;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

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

    /**
     * @return the smallest rectangle holding the presentations that are shown (see
     *         {@link PresentationUtil#getBoundsRect(java.util.Collection, boolean)}); an empty
     *         rectangle when none is
     */
    public static Rectangle2d getBounds(UPresentation[] presentations) {
        return PresentationUtil.getBoundsRect(Arrays.asList(presentations), true);
    }

    /**
     * @return a new array of the presentations that take up room on the diagram (those with
     *         bounds), in their order
     */
    public static UPresentation[] filterPresentations(UPresentation[] presentations) {
        List<UPresentation> kept = new ArrayList<UPresentation>();
        for (UPresentation presentation : presentations) {
            if (!getBounds(new UPresentation[] {presentation}).isEmpty()) {
                kept.add(presentation);
            }
        }
        return kept.toArray(new UPresentation[kept.size()]);
    }
}

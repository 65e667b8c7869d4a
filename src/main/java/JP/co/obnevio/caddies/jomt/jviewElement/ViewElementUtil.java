package JP.co.obnevio.caddies.jomt.jviewElement;

import java.awt.Color;

import unnamed.DiagramContext;
import unnamed.PaintStyle;

/**
 * Helpers for the view elements (nodes) of a diagram canvas.
 */
public class ViewElementUtil {

    /** The style figures are drawn in when nothing else is set: black. */
    public static final PaintStyle DEFAULT_STYLE = new PaintStyle(Color.BLACK);

    private ViewElementUtil() {
    }

    /**
     * An icon node (a hyperlink or mini icon) decorates the node it is put in, and is seen only
     * while that node is.
     *
     * @param icon the icon node
     * @return true when the icon stands alone or the node it decorates is visible
     */
    public static boolean isIconVisible(DiagramContext icon) {
        DiagramContext owner = icon.getParent();
        return owner == null || owner.isVisible();
    }
}

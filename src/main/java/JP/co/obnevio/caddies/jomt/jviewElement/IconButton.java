package JP.co.obnevio.caddies.jomt.jviewElement;

import java.awt.Color;

import unnamed.ColorPaint;
import unnamed.DiagramContext;

/**
 * A small button shown on a node of the canvas; the node knows it as its view element.
 */
public class IconButton {

    /** The preset colours figures use by index when they have no colour of their own. */
    public static final ColorPaint[] colorPresets = {
        new ColorPaint(Color.BLACK),
        new ColorPaint(Color.WHITE),
        new ColorPaint(Color.GRAY),
        new ColorPaint(new Color(51, 102, 255)),
        new ColorPaint(Color.RED),
        new ColorPaint(new Color(0, 153, 0)),
        new ColorPaint(Color.ORANGE)
    };

    /** The node the button sits on, or null once released. */
    private DiagramContext node;

    /**
     * A button on the given node.
     */
    public IconButton(DiagramContext node) {
        this.node = node;
        node.setViewElement(this);
    }

    /**
     * Lets go of the node: the node no longer has the button.
     */
    public void release() {
        if (node != null && node.getViewElement() == this) {
            node.setViewElement(null);
        }
        node = null;
    }
}

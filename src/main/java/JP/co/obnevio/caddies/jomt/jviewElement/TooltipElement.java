package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.ToolTipManager;

import unnamed.DiagramContext;

/**
 * A node that shows a tooltip with the name of its element while the pointer hovers over it.
 */
public class TooltipElement extends DiagramContext {

    /** True while the node's tooltip is shown for the pointer hovering over it. */
    private boolean hovered;

    /**
     * Shows the node's tooltip on the canvas when the point lies on the node and the node shows a
     * named model element.
     *
     * @param canvas the canvas the node is drawn on
     * @param point the pointer, in diagram coordinates
     * @return true when the tooltip is shown
     */
    public boolean showToolTip(DiagramCanvas canvas, Pnt2d point) {
        UElement element = getElement();
        boolean onNode = point.x >= getX() && point.x <= getX() + getWidth()
                && point.y >= getY() && point.y <= getY() + getHeight();
        if (!onNode || !(element instanceof UModelElement)) {
            return false;
        }
        String name = ((UModelElement) element).getNameString();
        if (name == null || name.isEmpty()) {
            return false;
        }
        canvas.setToolTipText(name);
        ToolTipManager.sharedInstance().registerComponent(canvas);
        hovered = true;
        return true;
    }

    /**
     * Forgets that the pointer hovers over the node.
     */
    public void clearHoverState() {
        hovered = false;
    }
}

package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * A view element picked with a selection area: the part of the diagram, in diagram
 * coordinates, a press must start in to drag the picked element.
 */
public class PickViewElement {

    private Rectangle2d selectionArea;

    public void setSelectionArea(Rectangle2d selectionArea) {
        this.selectionArea = selectionArea;
    }

    /**
     * @return true when the element has a selection area
     */
    public boolean hasSelectionArea() {
        return selectionArea != null;
    }

    /**
     * @return the selection area, or null
     */
    public Rectangle2d getSelectionArea() {
        return selectionArea;
    }
}

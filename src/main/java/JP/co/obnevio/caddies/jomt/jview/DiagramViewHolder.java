package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

import unnamed.CanvasCamera;

/**
 * Holds what a canvas shows of one diagram: the view information of the diagram (its type, the
 * diagram and the camera looking at it) and the view element that draws it.
 */
public class DiagramViewHolder {

    /** The view information shown, or null after it was let go. */
    private DiagramViewInfo viewInfo;

    /** The view element that draws the diagram. */
    private final DiagramViewElement viewElement;

    public DiagramViewHolder(DiagramViewInfo viewInfo, DiagramViewElement viewElement) {
        this.viewInfo = viewInfo;
        this.viewElement = viewElement;
    }

    /**
     * @return the view information shown, or null after it was let go
     */
    public DiagramViewInfo getViewInfo() {
        return viewInfo;
    }

    public void setViewInfo(DiagramViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }

    /**
     * @return the view element that draws the diagram
     */
    public DiagramViewElement getViewElement() {
        return viewElement;
    }

    /**
     * @return the camera of the view information: where the canvas looks at the diagram and at
     *         what scale
     */
    public CanvasCamera getCamera() {
        return viewInfo.getCamera();
    }

    /**
     * Lets go of what the holder shows: its view element no longer shows the diagram in any
     * editor.
     */
    public void clear() {
        viewElement.clearElements();
    }
}

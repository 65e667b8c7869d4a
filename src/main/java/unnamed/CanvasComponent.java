package unnamed;

import java.util.List;

import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;

/**
 * The canvas of a diagram view as its component: the Swing canvas the diagram is drawn on and
 * the nodes it shows.
 */
public class CanvasComponent {

    /** The canvas shown. */
    private final DiagramCanvas canvas;

    /**
     * @param canvas the canvas the diagram is drawn on
     */
    public CanvasComponent(DiagramCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * @return the Swing canvas the diagram is drawn on
     */
    public DiagramCanvas getSwingComponent() {
        return canvas;
    }

    /**
     * @return a new list of the nodes the canvas shows, in registration order
     */
    public List<DiagramContext> getElements() {
        return canvas.getElements();
    }
}

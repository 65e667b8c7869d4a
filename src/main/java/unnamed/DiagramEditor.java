package unnamed;

import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

/**
 * The editor of a diagram view: the canvas it draws on and the diagram's view element (its grid
 * and background).
 */
public class DiagramEditor {

    /** The view edited. */
    private final DiagramView view;

    /** The diagram's view element: grid, background and the editors showing it. */
    private final DiagramViewElement diagramUIModel = new DiagramViewElement();

    /** The number of batches of changes begun and not yet ended. */
    private int updateDepth;

    /**
     * @param view the view edited
     */
    public DiagramEditor(DiagramView view) {
        this.view = view;
    }

    /**
     * @return the canvas the view's diagram is drawn on
     */
    public DiagramCanvas getCanvas() {
        return view.getCanvas();
    }

    /**
     * @return the diagram's view element: its grid, its background and the editors showing it
     */
    public DiagramViewElement getDiagramUIModel() {
        return diagramUIModel;
    }

    /**
     * Starts a batch of changes to the canvas's nodes; the canvas is drawn again once, when the
     * outermost batch ends.
     */
    public void beginUpdate() {
        updateDepth++;
    }

    /**
     * Ends a batch begun by {@link #beginUpdate()}; ending the outermost one draws the canvas
     * again.
     */
    public void endUpdate() {
        updateDepth = Math.max(0, updateDepth - 1);
        if (updateDepth == 0 && getCanvas() != null) {
            getCanvas().refresh();
        }
    }
}

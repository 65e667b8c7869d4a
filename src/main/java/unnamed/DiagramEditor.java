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
}

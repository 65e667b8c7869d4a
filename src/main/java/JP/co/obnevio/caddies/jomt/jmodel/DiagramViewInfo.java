package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.CanvasCamera;
import unnamed.DefaultViewSettings;

/**
 * What a view of one diagram shows: the diagram, the view settings (origin and scale), the camera
 * and whether the grid is shown.
 */
public class DiagramViewInfo {

    private final UDiagram diagram;

    private final DefaultViewSettings viewSettings;

    private boolean gridMode = false;

    /** The camera of the view: where it looks on the diagram, shared by the view's editors. */
    private final CanvasCamera camera = new CanvasCamera();

    /**
     * @param viewSettings the view's origin and scale, or null when the view has none yet
     */
    public DiagramViewInfo(UDiagram diagram, DefaultViewSettings viewSettings) {
        this.diagram = diagram;
        this.viewSettings = viewSettings;
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    /**
     * @return the type of the diagram, e.g. "Class Diagram"
     */
    public String getDiagramType() {
        return diagram.getDiagramType();
    }

    public CanvasCamera getCamera() {
        return camera;
    }

    /**
     * Sets whether the view shows the grid.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }
}

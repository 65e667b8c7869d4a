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
    private CanvasCamera camera = new CanvasCamera();

    /** True when the view's tool bar may set the centre point of elements. */
    private boolean setCenterPntMode;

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

    /**
     * @param camera the camera of the view, or null when the view lets go of it
     */
    public void setCamera(CanvasCamera camera) {
        this.camera = camera;
    }

    /**
     * @param setCenterPntMode true when the view's tool bar may set the centre point of elements
     */
    public void setSetCenterPntMode(boolean setCenterPntMode) {
        this.setCenterPntMode = setCenterPntMode;
    }
}

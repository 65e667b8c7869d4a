package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A view that shows one diagram, with the popup menu of its canvas.
 */
public class DiagramView extends ExportView {

    /** The diagram shown. */
    private UDiagram diagram;

    /** The popup menu of the diagram's canvas. */
    private DiagramPopupMenu popupMenu;

    /**
     * @return the diagram shown, or null before one is set
     */
    public UDiagram getDiagram() {
        return diagram;
    }

    /**
     * @return the popup menu of the diagram's canvas, or null before one is built
     */
    public DiagramPopupMenu getPopupMenu() {
        return popupMenu;
    }
}

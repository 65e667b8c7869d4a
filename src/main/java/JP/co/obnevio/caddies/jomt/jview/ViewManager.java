package JP.co.obnevio.caddies.jomt.jview;

/**
 * Knows the views open in the main window and the one the user works in.
 */
public class ViewManager {

    /** The view the user works in, or null when none is open. */
    private ExportView currentView;

    /**
     * @return the current view when it shows a diagram, else null
     */
    public DiagramView getCurrentDiagramView() {
        return (currentView instanceof DiagramView) ? (DiagramView) currentView : null;
    }
}

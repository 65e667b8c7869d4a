package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Redraws the diagram view a mode works on. Modes queue it on the GUI thread after they change
 * what the view shows.
 */
public class ViewRefreshTask implements Runnable {

    /** The mode whose view is redrawn. */
    private final DiagramMode mode;

    public ViewRefreshTask(DiagramMode mode) {
        this.mode = mode;
    }

    /**
     * Redraws the mode's diagram view; does nothing while the mode has no view attached.
     */
    @Override
    public void run() {
        if (mode.diagramView != null) {
            mode.diagramView.refresh();
        }
    }
}

package unnamed;

/**
 * Shows and hides the feedback figures a mode lays over a diagram (the figures of the view's
 * {@link JP.co.obnevio.caddies.jomt.jview.ViewContext}): the component is drawn again, with the
 * figures the context holds now.
 */
public class ViewUpdater {

    /**
     * Draws the figures of the view context over the component.
     */
    public void drawShapes(DiagramComponent component) {
        component.refreshView();
    }

    /**
     * Removes the figures drawn last from the component.
     */
    public void eraseShapes(DiagramComponent component) {
        component.clearFeedback();
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.UiViewPeer;

import unnamed.ViewComponent;

/**
 * A view opened in the main window's editor area. It keeps the component it is shown in and the
 * context of what it draws.
 */
public class ExportView {

    /** The component the view is shown in, or null before the view is placed. */
    private ViewComponent component;

    /** What the view draws besides its model. */
    private final ViewContext viewContext = new ViewContext();

    /**
     * @return the component the view is shown in, or null before the view is placed
     */
    public ViewComponent getComponent() {
        return component;
    }

    /**
     * Sets the component the view is shown in.
     */
    public void setComponent(ViewComponent component) {
        this.component = component;
    }

    /**
     * @return what the view draws besides its model: its root view element and the figures laid
     *         over it
     */
    public ViewContext getViewContext() {
        return viewContext;
    }

    /**
     * @return the Swing side of a view shown in a table (matrix, table, use case description),
     *         which those views return; a view of another kind has none and returns null
     */
    public UiViewPeer getUiViewPeer() {
        return null;
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ViewComponent;

/**
 * A view opened in the main window's editor area. It keeps the component it is shown in.
 */
public class ExportView {

    /** The component the view is shown in, or null before the view is placed. */
    private ViewComponent component;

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
}

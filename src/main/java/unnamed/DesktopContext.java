package unnamed;

import javax.swing.JDesktopPane;

import JP.co.obnevio.caddies.jomt.jview.ViewContext;

/**
 * The context of a view shown on a desktop pane (views in internal frames, such as use case
 * descriptions): the desktop the view's frames are put on.
 */
public class DesktopContext extends ViewContext {

    /** The desktop the view's frames are put on. */
    private final JDesktopPane desktop;

    /**
     * @param desktop the desktop the view's frames are put on
     */
    public DesktopContext(JDesktopPane desktop) {
        this.desktop = desktop;
    }

    /**
     * @return the desktop the view's frames are put on
     */
    public JDesktopPane getSwingComponent() {
        return desktop;
    }
}

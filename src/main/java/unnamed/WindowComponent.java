package unnamed;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * The component of a view that is a whole window (the main frame): dialogs and file choosers
 * opened from the view are owned by that window.
 */
public class WindowComponent implements ViewComponent {

    /** The window shown. */
    private final Component window;

    /**
     * @param window the window the view is shown in
     */
    public WindowComponent(Component window) {
        this.window = window;
    }

    /**
     * @return the window the view is shown in
     */
    public Component getSwingComponent() {
        return window;
    }

    @Override
    public Rectangle getBounds() {
        return window.getBounds();
    }

    @Override
    public CursorWrapper getCursorState() {
        return new CursorWrapper(window.getCursor());
    }
}

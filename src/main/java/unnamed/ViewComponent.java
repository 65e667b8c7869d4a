package unnamed;

import java.awt.Rectangle;

/**
 * The component a view is shown in.
 */
public interface ViewComponent {

    /**
     * @return the bounds of the component in its parent's coordinates
     */
    Rectangle getBounds();

    /**
     * @return the mouse pointer shape the component shows now
     */
    CursorWrapper getCursorState();
}

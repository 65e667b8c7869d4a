package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Tests on the mouse events the modes receive.
 */
public class MouseEventUtil {

    private MouseEventUtil() {
    }

    /**
     * @return true when no earlier listener has consumed the event
     */
    public static boolean isValidEvent(MouseEvent e) {
        return !e.isConsumed();
    }

    /**
     * @return true when the event concerns the left mouse button
     */
    public static boolean isLeftButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e);
    }

    /**
     * @return true when the event concerns the right mouse button
     */
    public static boolean isRightButton(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e);
    }
}

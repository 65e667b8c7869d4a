package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Tests on the buttons and keys of the mouse events the modes receive.
 */
public class MouseButtonUtil {

    private MouseButtonUtil() {
    }

    /**
     * @return true when the event concerns the button that opens popup menus (the right one), or
     *         is the platform's popup trigger
     */
    public static boolean isPopupButton(MouseEvent e) {
        return e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e);
    }
}

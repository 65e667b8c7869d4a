package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.MouseEvent;

/**
 * Tests on the buttons and keys of the mouse events the modes receive.
 */
public class SwingEventUtil {

    private SwingEventUtil() {
    }

    /**
     * @return true when the event concerns the button that drags the view (the one that opens
     *         popup menus)
     */
    public static boolean isDragButton(MouseEvent e) {
        return MouseButtonUtil.isPopupButton(e);
    }

    /**
     * @return true when the key that turns scrolling into zooming (Ctrl) is held down
     */
    public static boolean isModifierDown(MouseEvent e) {
        return e.isControlDown();
    }
}

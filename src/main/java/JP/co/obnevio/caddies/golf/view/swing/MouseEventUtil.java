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

    /**
     * @return true when the event concerns the left mouse button alone, no other button being
     *         held with it
     */
    public static boolean isSingleLeftButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e) && !SwingUtilities.isMiddleMouseButton(e)
                && !SwingUtilities.isRightMouseButton(e);
    }

    /**
     * @return true when the event is the second (or a later) click of a double click
     */
    public static boolean isDoubleClick(MouseEvent e) {
        return e.getClickCount() >= 2;
    }

    /**
     * @return true when the event opens a popup menu on this platform
     */
    public static boolean isPopupTrigger(MouseEvent e) {
        return e.isPopupTrigger();
    }

    /**
     * @return true when the event may start a gesture: the left button, not a popup trigger
     */
    public static boolean isStartEvent(MouseEvent e) {
        return isLeftButton(e) && !e.isPopupTrigger();
    }

    /**
     * @return true when the event cancels a gesture under way: the right button or a popup
     *         trigger
     */
    public static boolean isCancelEvent(MouseEvent e) {
        return isRightButton(e) || e.isPopupTrigger();
    }
}

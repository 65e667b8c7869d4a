package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Reads which mouse button and which modifier keys an input event carries, the same way on every
 * platform.
 */
public class InputUtil {

    /** True on macOS, where the command key plays the part the control key plays elsewhere. */
    private static final boolean MAC =
            System.getProperty("os.name", "").toLowerCase().startsWith("mac");

    /**
     * @return true when the event is of the left button (pressed, released, or held during a drag)
     */
    public static boolean isLeftButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e);
    }

    /**
     * @return true when the event is of the right button (pressed, released, or held during a drag)
     */
    public static boolean isRightButton(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e);
    }

    /**
     * @return true when the platform's menu shortcut key is held: command on macOS, control
     *         elsewhere
     */
    public static boolean isCommandDown(InputEvent e) {
        return MAC ? e.isMetaDown() : e.isControlDown();
    }
}

package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Mouse helpers for the Swing views.
 */
public class SwingMouseUtil {

    /**
     * @return whether the event comes from the primary (left) mouse button
     */
    public static boolean isPrimaryButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e);
    }
}

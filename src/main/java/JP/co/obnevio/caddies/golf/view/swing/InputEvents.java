package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.event.KeyEvent;

/**
 * Key helpers for the Swing views.
 */
public class InputEvents {

    /**
     * @return whether the event is about a modifier key (Shift, Ctrl, Alt, Alt Graph or Meta)
     */
    public static boolean isModifierKey(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_SHIFT:
        case KeyEvent.VK_CONTROL:
        case KeyEvent.VK_ALT:
        case KeyEvent.VK_ALT_GRAPH:
        case KeyEvent.VK_META:
            return true;
        default:
            return false;
        }
    }
}

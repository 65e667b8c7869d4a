package JP.co.obnevio.caddies.golf.view.swing;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * Helpers for key events.
 */
public class KeyEventUtil {

    /**
     * @return whether the platform's menu shortcut key (Ctrl, or Command on a Mac) is held
     */
    public static boolean isShortcutDown(KeyEvent event) {
        int mask = GraphicsEnvironment.isHeadless() ? InputEvent.CTRL_DOWN_MASK
                : Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        return (event.getModifiersEx() & mask) != 0;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.KeyEvent;
import java.util.Properties;

import javax.swing.KeyStroke;

/**
 * Reads the key codes assigned to actions from the resources.
 */
public class KeyCodeResolver {

    /**
     * @param resources the resources that assign keys
     * @param name the resource key of the action's key ("F2", "DELETE", "H", ...)
     * @return the key code of the assigned key, or KeyEvent.VK_UNDEFINED when none is assigned or
     *         the name is not a key
     */
    public static int getKeyCode(Properties resources, String name) {
        String value = resources.getProperty(name);
        if (value == null) {
            return KeyEvent.VK_UNDEFINED;
        }
        KeyStroke stroke = KeyStroke.getKeyStroke(value.trim());
        if (stroke == null) {
            return KeyEvent.VK_UNDEFINED;
        }
        return stroke.getKeyCode();
    }
}

package JP.co.obnevio.caddies.golf.util;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Whether buttons should paint their own focus mark under the current look and feel.
 */
public class FocusPaintSupport {

    /**
     * @return true under the macOS look and feel, which draws its own focus ring, so a button's
     *         painted focus mark would show twice
     */
    public static boolean shouldDisableFocusPainted() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        return laf != null && "Aqua".equals(laf.getID());
    }
}

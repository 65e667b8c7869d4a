package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;

/**
 * Fonts of the diagrams.
 */
public class FontUtil {

    private FontUtil() {
    }

    /**
     * @return the font labels are drawn in when neither they nor their diagram set one: Java's
     *         default font (Dialog, plain, 12), the same as the style maps' default
     *         "Dialog-PLAIN-12"
     */
    public static Font getDefaultFont() {
        return Font.decode(null);
    }
}

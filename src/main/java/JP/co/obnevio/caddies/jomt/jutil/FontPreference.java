package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * The font size the user's desktop prefers. On Windows this is the size of the message font the
 * user set in the display settings, which the look and feel's own fonts (for example the tree
 * font) can fall short of.
 */
public class FontPreference {

    /** Desktop property of the Windows message font. */
    private static final String MESSAGE_FONT_PROPERTY = "win.messagebox.font";

    /** Size the program's fonts are based on when the desktop names none. */
    private static final int BASE_FONT_SIZE = 12;

    private static final FontPreference INSTANCE = new FontPreference();

    private FontPreference() {
    }

    public static FontPreference getInstance() {
        return INSTANCE;
    }

    /**
     * @return the size of the desktop's message font, or the base size of 12 where the desktop
     *         names no such font
     */
    public int getFontSize() {
        if (GraphicsEnvironment.isHeadless()) {
            return BASE_FONT_SIZE;
        }
        Object font = Toolkit.getDefaultToolkit().getDesktopProperty(MESSAGE_FONT_PROPERTY);
        if (font instanceof Font) {
            return ((Font) font).getSize();
        }
        return BASE_FONT_SIZE;
    }
}

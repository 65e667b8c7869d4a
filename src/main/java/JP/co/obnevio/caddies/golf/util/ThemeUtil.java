package JP.co.obnevio.caddies.golf.util;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * Questions about the look and feels the program can use and the one in use.
 */
public class ThemeUtil {

    private ThemeUtil() {
    }

    /**
     * @return the look and feels installed in this Java runtime
     */
    public static List<UIManager.LookAndFeelInfo> getLookAndFeelInfos() {
        return Arrays.asList(UIManager.getInstalledLookAndFeels());
    }

    /**
     * A theme counts as dark when its panel background is dark, that is when the background's
     * luminance is below half.
     *
     * @return whether the look and feel in use draws light on dark
     */
    public static boolean isDarkTheme() {
        Color background = UIManager.getColor("Panel.background");
        if (background == null) {
            return false;
        }
        double luminance = (0.299 * background.getRed() + 0.587 * background.getGreen()
                + 0.114 * background.getBlue()) / 255.0;
        return luminance < 0.5;
    }

    /**
     * @return whether the look and feel in use is the operating system's own
     */
    public static boolean isNativeLookAndFeel() {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        return lookAndFeel != null && lookAndFeel.isNativeLookAndFeel();
    }
}

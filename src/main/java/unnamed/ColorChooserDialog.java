package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;

import java.awt.Color;
import java.util.Properties;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * A modal dialog in which the user picks a colour. {@link #getResult()} tells whether the choice
 * was confirmed (1) or cancelled (0).
 */
public class ColorChooserDialog {

    /** The resource key of the dialog's title. */
    private static final String TITLE_KEY = "color_chooser_dialog.title";

    /** The preference holding the default font colour, shown when no colour is given. */
    private static final String DEFAULT_COLOR_KEY = "default_font_color";

    private final JColorChooser chooser;

    private final JDialog dialog;

    /** 1 when the user confirmed a colour, 0 otherwise. */
    private int result = 0;

    private ColorChooserDialog(Color initColor, String title) {
        chooser = new JColorChooser(initColor == null ? Color.BLACK : initColor);
        dialog = JColorChooser.createDialog(null, title, true, chooser, e -> result = 1,
                e -> result = 0);
    }

    /**
     * Creates the dialog, titled from the resources and opened on the given colour, or on the
     * default font colour of the settings when the colour is null.
     */
    public static ColorChooserDialog create(Color initColor, Properties resources,
            ProjectSettings settings) {
        Color color = initColor;
        if (color == null && settings != null) {
            ColorValue stored = settings.getColor(DEFAULT_COLOR_KEY);
            if (stored != null) {
                color = stored.getColor();
            }
        }
        return new ColorChooserDialog(color, resources.getProperty(TITLE_KEY));
    }

    /**
     * Shows the dialog and returns when the user has closed it.
     */
    public void display() {
        result = 0;
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    /**
     * @return 1 when the user confirmed a colour, 0 when the dialog was cancelled or closed
     */
    public int getResult() {
        return result;
    }

    /**
     * @return the colour chosen in the dialog, or null when it has none
     */
    public ColorValue getSelectedColor() {
        Color color = chooser.getColor();
        return color == null ? null : ColorValueFactory.getInstance().create(color);
    }
}

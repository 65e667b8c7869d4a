package unnamed;

import java.awt.Color;

/**
 * The colour a dialog's background is filled with.
 */
public class BackgroundFill {

    private final Color color;

    public BackgroundFill(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}

package unnamed;

import java.awt.Color;

/**
 * A plain colour a figure is filled or drawn with.
 */
public class ColorPaint {

    private final Color color;

    public ColorPaint(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}

package unnamed;

import java.awt.Color;

/**
 * How a figure is drawn: the colour of its lines, text and fills.
 */
public class PaintStyle {

    /** The colour drawn with. */
    private final Color color;

    /**
     * @param color the colour drawn with
     */
    public PaintStyle(Color color) {
        this.color = color;
    }

    /**
     * @return the colour drawn with
     */
    public Color getColor() {
        return color;
    }
}

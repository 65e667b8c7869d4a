package unnamed;

import java.awt.Color;

/**
 * Makes the colour values of the diagrams.
 */
public class ColorValueFactory {

    private static final ColorValueFactory INSTANCE = new ColorValueFactory();

    protected ColorValueFactory() {
    }

    public static ColorValueFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @param color an AWT colour, its alpha included
     * @return the colour value of it
     */
    public ColorValue create(Color color) {
        return new ColorValue(color);
    }
}

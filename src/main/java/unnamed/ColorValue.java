package unnamed;

import java.awt.Color;
import java.io.Serializable;
import java.util.Locale;

/**
 * A colour of the diagrams: red, green, blue and alpha, each 0 to 255. Its text form, the one kept
 * in style maps and preferences, is "#RRGGBB", or "#RRGGBBAA" when it is not opaque.
 */
public final class ColorValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int red;

    private final int green;

    private final int blue;

    private final int alpha;

    /**
     * @param color the colour, its alpha included
     */
    ColorValue(Color color) {
        this.red = color.getRed();
        this.green = color.getGreen();
        this.blue = color.getBlue();
        this.alpha = color.getAlpha();
    }

    /**
     * Reads the text form of a colour.
     *
     * @param text "#RRGGBB" or "#RRGGBBAA" (hexadecimal digits, either case)
     * @return the colour, or null when the text is not one
     */
    public static ColorValue parse(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (!value.startsWith("#") || (value.length() != 7 && value.length() != 9)) {
            return null;
        }
        try {
            long digits = Long.parseLong(value.substring(1), 16);
            if (value.length() == 7) {
                return new ColorValue(new Color((int) digits));
            }
            return new ColorValue(new Color((int) (digits >> 24) & 0xFF, (int) (digits >> 16) & 0xFF,
                    (int) (digits >> 8) & 0xFF, (int) digits & 0xFF));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @return the colour as an AWT colour, its alpha included
     */
    public Color getColor() {
        return new Color(red, green, blue, alpha);
    }

    /**
     * @return the opacity, from 0 (transparent) to 1 (opaque)
     */
    public float getAlpha() {
        return alpha / 255f;
    }

    /**
     * @return "#RRGGBB" for an opaque colour, else "#RRGGBBAA"
     */
    @Override
    public String toString() {
        String text = String.format(Locale.ROOT, "#%02X%02X%02X", red, green, blue);
        return alpha == 255 ? text : text + String.format(Locale.ROOT, "%02X", alpha);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ColorValue)) {
            return false;
        }
        ColorValue color = (ColorValue) other;
        return red == color.red && green == color.green && blue == color.blue
                && alpha == color.alpha;
    }

    @Override
    public int hashCode() {
        return ((alpha * 256 + red) * 256 + green) * 256 + blue;
    }
}

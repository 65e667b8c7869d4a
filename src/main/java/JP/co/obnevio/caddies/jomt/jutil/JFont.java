package JP.co.obnevio.caddies.jomt.jutil;

import java.util.Objects;

/**
 * A font as the project stores it: name, style and size. Two JFonts are equal when all three
 * are.
 */
public class JFont {

    private final String fontName;

    private final String fontStyle;

    private final int fontSize;

    /**
     * @param fontName the font family name, e.g. "Dialog"
     * @param fontStyle the style as stored in the style map under "font.style"
     * @param fontSize the size in points
     */
    public JFont(String fontName, String fontStyle, int fontSize) {
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public int getFontSize() {
        return fontSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JFont)) {
            return false;
        }
        JFont other = (JFont) obj;
        return fontSize == other.fontSize
                && Objects.equals(fontName, other.fontName)
                && Objects.equals(fontStyle, other.fontStyle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fontName, fontStyle, Integer.valueOf(fontSize));
    }
}

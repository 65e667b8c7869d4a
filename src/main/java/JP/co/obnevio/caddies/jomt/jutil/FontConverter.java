package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;

/**
 * Turns the fonts the project stores into fonts that can be drawn and measured.
 */
public class FontConverter {

    private FontConverter() {
    }

    /**
     * Reads the stored font in the same "family-STYLE-size" form the style maps keep fonts in
     * (see {@link Font#decode(String)}); a font with no style is plain.
     *
     * @param font the stored font
     * @return the font to draw and measure with
     */
    public static Font toFontSpec(JFont font) {
        String style = font.getFontStyle() == null ? "PLAIN" : font.getFontStyle();
        return Font.decode(font.getFontName() + "-" + style + "-" + font.getFontSize());
    }

    /**
     * The stored form of a font: its family, its style in the form {@link #toFontSpec} reads, and
     * its size.
     */
    public static JFont toJFont(Font font) {
        String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD")
                : (font.isItalic() ? "ITALIC" : "PLAIN");
        return new JFont(font.getFamily(), style, font.getSize());
    }
}

package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Measures text in a font with {@link FontMetrics}. Text may hold several lines separated by
 * "\n". Widths are multiplied by the scale {@link LabelScale#apply()} put in force (1 unless an
 * export without display changed it).
 */
public class TextSizeUtil {

    /** An off-screen graphics, so measuring works without a display too. */
    private static final Graphics2D graphics =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    private TextSizeUtil() {
    }

    /**
     * Returns the width of the widest line of the text.
     *
     * @param font the font
     * @param text the text
     * @return the width
     */
    public static double getStringWidth(Font font, String text) {
        FontMetrics metrics = graphics.getFontMetrics(font);
        double width = 0;
        for (String line : text.split("\n", -1)) {
            width = Math.max(width, metrics.getStringBounds(line, graphics).getWidth());
        }
        return width * LabelScale.applied;
    }

    /**
     * Returns the height of the text: the number of lines times the font's line height. A text
     * without "\n", the empty one too, is one line.
     *
     * @param font the font
     * @param text the text
     * @return the height
     */
    public static double getStringHeight(Font font, String text) {
        FontMetrics metrics = graphics.getFontMetrics(font);
        return text.split("\n", -1).length * metrics.getHeight();
    }

    /**
     * Returns the height of the text wrapped to a width: each line of the text is broken after
     * the last blank that still fits, or inside a word that alone is wider than the room; every
     * line holds one character at least. The room is the width less the offset on both sides.
     * For example, at width 100 and offset 10 a line wraps at 80.
     *
     * @param font the font
     * @param text the text
     * @param width the width available
     * @param offset the margin kept free on each side
     * @return the height
     */
    public static double getMultiLineHeight(Font font, String text, double width, double offset) {
        FontMetrics metrics = graphics.getFontMetrics(font);
        double room = width - offset * 2;
        int lines = 0;
        for (String line : text.split("\n", -1)) {
            lines += countWrappedLines(metrics, line, room);
        }
        return lines * metrics.getHeight();
    }

    private static int countWrappedLines(FontMetrics metrics, String line, double room) {
        if (line.isEmpty()) {
            return 1;
        }
        double scale = LabelScale.applied;
        int count = 0;
        int i = 0;
        int length = line.length();
        while (i < length) {
            count++;
            int lineStart = i;
            int breakAfterBlank = -1;
            double used = 0;
            while (i < length) {
                int codePoint = line.codePointAt(i);
                boolean blank = Character.isWhitespace(codePoint);
                double advance = metrics.charWidth(codePoint) * scale;
                // Blanks may hang over the end of a line; anything else that does not fit starts
                // the next one, unless it would leave this line empty.
                if (!blank && used + advance > room && i > lineStart) {
                    break;
                }
                used += advance;
                i += Character.charCount(codePoint);
                if (blank) {
                    breakAfterBlank = i;
                }
            }
            // A word cut at the end of the line moves whole to the next one when a blank before
            // it allows.
            if (i < length && breakAfterBlank > lineStart) {
                i = breakAfterBlank;
            }
        }
        return count;
    }
}

package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.freehep.graphicsio.emf.EMFGraphics2D;

/**
 * A graphics that records what is drawn on it as an EMF image held in memory. The export starts
 * when the graphics is made; {@link #getBuffer()} ends it and gives the finished image.
 * <p>
 * Text is written with the current font when that font can show it; otherwise with the first
 * family of the font family sequence that can, at the same style and size.
 */
public class EmfGraphics extends EMFGraphics2D {

    /** The EMF bytes written so far. */
    private final ByteArrayOutputStream buffer;

    /** The font families tried, in order, for text the current font cannot show. */
    private final List<String> fontFamilies;

    /** Whether the trailer has been written. */
    private boolean ended;

    /**
     * Starts an EMF image of the frame's size. Drawing is in frame coordinates: the frame's
     * top left corner is the origin of the image.
     *
     * @param frame the area of the image
     * @param fontFamilySequence comma separated font families for text the current font
     *            cannot show; may be null
     */
    public EmfGraphics(Rectangle frame, String fontFamilySequence) {
        this(new ByteArrayOutputStream(), frame, fontFamilySequence);
    }

    private EmfGraphics(ByteArrayOutputStream buffer, Rectangle frame, String fontFamilySequence) {
        super(buffer, new Dimension(frame.width, frame.height));
        this.buffer = buffer;
        this.fontFamilies = parseFamilies(fontFamilySequence);
        startExport();
    }

    private static List<String> parseFamilies(String sequence) {
        List<String> families = new ArrayList<>();
        if (sequence == null) {
            return families;
        }
        for (String family : sequence.split(",")) {
            String name = family.trim();
            if (!name.isEmpty()) {
                families.add(name);
            }
        }
        return families;
    }

    /**
     * Ends the image, once, and returns the buffer holding the whole EMF data.
     */
    public ByteArrayOutputStream getBuffer() {
        if (!ended) {
            ended = true;
            endExport();
        }
        return buffer;
    }

    /**
     * Moves the origin of the following drawing by (x, y) in the current user space.
     */
    public void translateOrigin(double x, double y) {
        translate(x, y);
    }

    @Override
    public void writeString(String string, double x, double y) throws IOException {
        Font font = getFont();
        Font fallback = fallbackFont(font, string);
        if (fallback == null) {
            super.writeString(string, x, y);
            return;
        }
        setFont(fallback);
        try {
            super.writeString(string, x, y);
        } finally {
            setFont(font);
        }
    }

    /**
     * @return the font of the first family of the sequence that shows the whole text, or null
     *         when the given font shows it or no family of the sequence does
     */
    private Font fallbackFont(Font font, String string) {
        if (font == null || font.canDisplayUpTo(string) == -1) {
            return null;
        }
        for (String family : fontFamilies) {
            Font candidate = new Font(family, font.getStyle(), font.getSize()).deriveFont(font.getSize2D());
            if (candidate.canDisplayUpTo(string) == -1) {
                return candidate;
            }
        }
        return null;
    }
}

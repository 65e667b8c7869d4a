package JP.co.obnevio.caddies.golf.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Helpers for writing diagrams and tables to image files.
 */
public class ExportImageUtil {

    /** An image must be at least one pixel wide; an empty diagram still exports. */
    private static final int MINIMUM_WIDTH = 1;

    /**
     * Room below the bounds: the outline of the lowest shape is drawn on the bounds' bottom edge
     * and reaches half its stroke below it.
     */
    private static final int EXTRA_HEIGHT = 1;

    private ExportImageUtil() {
    }

    /**
     * @return the smallest width of an exported diagram image in pixels
     */
    public static int getMinimumWidth() {
        return MINIMUM_WIDTH;
    }

    /**
     * @return the height in pixels added below the bounds of an exported diagram
     */
    public static int getExtraHeight() {
        return EXTRA_HEIGHT;
    }

    /**
     * Sets the rendering hints of an exported image's graphics: smoothed shapes and text, and
     * quality before speed, since an export is drawn once.
     *
     * @param g2 graphics of the image
     * @param width width of the image in pixels
     * @param height height of the image in pixels
     */
    public static void setupGraphics(Graphics2D g2, int width, int height) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }
}

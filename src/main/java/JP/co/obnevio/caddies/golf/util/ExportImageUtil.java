package JP.co.obnevio.caddies.golf.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Helpers for writing diagrams and tables to image files.
 */
public class ExportImageUtil {

    private ExportImageUtil() {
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

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.FileFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Graphics2DAdapter;

/**
 * Exports diagrams and tables as PNG images (with an alpha channel).
 */
public class JudeToPngCommand extends JudeToImageCommand {

    private static final Logger logger = LoggerFactory.getLogger(JudeToPngCommand.class);

    @Override
    protected String getFormatName() {
        return "png";
    }

    @Override
    protected String appendFileExtension(String fileName) {
        // Only an all-lower or all-upper suffix counts, so "a.Png" becomes "a.Png.png".
        String suffix = "." + getFormatName();
        if (!fileName.endsWith(suffix) && !fileName.endsWith(suffix.toUpperCase())) {
            fileName += suffix;
        }
        return fileName;
    }

    @Override
    protected FileFilter createFileFilter() {
        return new FileFilter(new String[] {"png"}, "PNG image file");
    }

    @Override
    protected int getImageType() {
        return BufferedImage.TYPE_INT_ARGB;
    }

    @Override
    protected boolean hasTransparency() {
        return true;
    }

    /**
     * An image of the area times the scale, at least 1 x 1, one pixel wider than the scaled
     * width's whole pixels: the outline of the rightmost shape is drawn on the area's right edge.
     */
    @Override
    protected BufferedImage createImage(int width, int height, double scale) {
        return new BufferedImage(Math.max(1, (int) (width * scale) + 1),
                Math.max(1, (int) Math.ceil(height * scale)), getImageType());
    }

    /**
     * The graphics of the image; the stream is written only by {@link #writeImage}.
     */
    @Override
    protected Graphics2D createExportGraphics(Rectangle2D frame, Rectangle2D bounds,
            BufferedImage image, OutputStream out) {
        return image.createGraphics();
    }

    @Override
    protected void writeImage(BufferedImage image, Graphics gdt, FileOutputStream out)
            throws IOException {
        gdt.dispose();
        ImageIO.write(image, getFormatName(), out);
    }

    /**
     * Draws the diagram's visible presentations, at scale 1, into a PNG file.
     *
     * @param view the view of the diagram
     * @param filename the file written
     */
    protected void drawPreview(DiagramView view, String filename) {
        DiagramCanvas canvas = view.getCanvas();
        UPresentation[] presentations = getVisiblePresentations(view, canvas);
        Rectangle2D bounds = RectangleUtil.getBounds(presentations);
        int width = RectangleUtil.getWidth(bounds);
        int height = RectangleUtil.getHeight(bounds);
        BufferedImage image = createImage(width, height, 1.0);
        Graphics2D g = createExportGraphics(bounds, bounds, image, null);
        fillBackground(view.getEditor().getDiagramUIModel().getBackground(), g, width, height, 1.0);
        canvas.paint(new Graphics2DAdapter(g),
                createViewTransform(bounds.getX(), bounds.getY(), width, height, 1.0),
                new JP.co.obnevio.caddies.golf.geom2D.Rectangle2d(bounds.getX(), bounds.getY(), width, height));
        try (FileOutputStream out = new FileOutputStream(new File(filename))) {
            writeImage(image, g, out);
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        }
    }
}

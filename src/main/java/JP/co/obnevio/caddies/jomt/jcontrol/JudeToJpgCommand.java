package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jutil.FileFilter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Exports diagrams and tables as JPEG images (opaque, on the diagram's background).
 */
public class JudeToJpgCommand extends JudeToImageCommand {

    @Override
    protected String getFormatName() {
        return "jpg";
    }

    @Override
    protected String appendFileExtension(String fileName) {
        if (!fileName.endsWith(".jpg") && !fileName.endsWith(".JPG")) {
            fileName += ".jpg";
        }
        return fileName;
    }

    @Override
    protected FileFilter createFileFilter() {
        return new FileFilter(new String[] {"jpg"}, "JPEG image file");
    }

    @Override
    protected int getImageType() {
        return BufferedImage.TYPE_INT_RGB;
    }

    @Override
    protected boolean hasTransparency() {
        return false;
    }

    /**
     * An image of the area times the scale, rounded up to whole pixels and at least 1 x 1.
     */
    @Override
    protected BufferedImage createImage(int width, int height, double scale) {
        return new BufferedImage(Math.max(1, (int) Math.ceil(width * scale)),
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
}

package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * An image read from a file that can be drawn again at another scale (icons at the zoom of the
 * screen).
 */
public class ScalableImage extends BufferedImage {

    /**
     * A copy of the given image.
     */
    public ScalableImage(BufferedImage source) {
        super(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = createGraphics();
        try {
            g.drawImage(source, 0, 0, null);
        } finally {
            g.dispose();
        }
    }

    /**
     * Reads an image.
     *
     * @param url where the image is
     * @return the image
     * @throws UncheckedIOException when it cannot be read
     * @throws IllegalArgumentException when the file is not an image of a known format
     */
    public static Image load(URL url) {
        BufferedImage image;
        try {
            image = ImageIO.read(url);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read image " + url, e);
        }
        if (image == null) {
            throw new IllegalArgumentException("not an image: " + url);
        }
        return new ScalableImage(image);
    }

    /**
     * @param scale the scale, 1.0 for the image's own size
     * @return the image drawn at the scale, at least one pixel wide and high
     */
    public Image getScaledImage(Double scale) {
        int width = Math.max(1, (int) Math.round(getWidth() * scale));
        int height = Math.max(1, (int) Math.round(getHeight() * scale));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.drawImage(this, 0, 0, width, height, null);
        } finally {
            g.dispose();
        }
        return scaled;
    }
}

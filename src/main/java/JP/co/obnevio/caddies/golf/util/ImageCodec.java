package JP.co.obnevio.caddies.golf.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Stores an image as PNG bytes and reads such bytes back into an image.
 */
public class ImageCodec {

    private ImageCodec() {
    }

    /**
     * @param icon the image to store
     * @return the image as PNG bytes, with its alpha channel
     * @throws IOException if the image cannot be written
     */
    public static byte[] encodeImage(ImageIcon icon) throws IOException {
        int width = icon.getIconWidth();
        int height = icon.getIconHeight();
        if (width <= 0 || height <= 0) {
            throw new IOException("image has no size: " + width + "x" + height);
        }
        BufferedImage buffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffer.createGraphics();
        try {
            g.drawImage(icon.getImage(), 0, 0, null);
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(buffer, "png", out);
        return out.toByteArray();
    }

    /**
     * @param data image bytes in a format ImageIO reads (PNG, JPEG, GIF, BMP)
     * @return the image
     * @throws IOException if the bytes hold no readable image
     */
    public static Image decodeImage(byte[] data) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            throw new IOException("no readable image in " + data.length + " bytes");
        }
        return image;
    }
}

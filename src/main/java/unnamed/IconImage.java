package unnamed;

import javax.swing.ImageIcon;

/**
 * An image source held as a Swing icon (a raster image, or an SVG rendered at a given size).
 */
public class IconImage extends ImageSource {

    /**
     * @param image the icon whose image is handed on
     */
    public IconImage(ImageIcon image) {
        super(image);
    }
}

package unnamed;

import java.awt.image.ImageObserver;
import javax.swing.ImageIcon;

/**
 * An image handed between the diagram views and image presentations.
 */
public class ImageSource {

    private final ImageIcon imageIcon;

    public ImageSource(ImageIcon imageIcon) {
        this.imageIcon = imageIcon;
    }

    /** The image as an icon. */
    public ImageIcon getImageIcon() {
        return imageIcon;
    }

    /** The image width in pixels, or -1 while it is not known yet (see Image.getWidth). */
    public int getWidth(ImageObserver observer) {
        return imageIcon.getImage().getWidth(observer);
    }

    /** The image height in pixels, or -1 while it is not known yet (see Image.getHeight). */
    public int getHeight(ImageObserver observer) {
        return imageIcon.getImage().getHeight(observer);
    }
}

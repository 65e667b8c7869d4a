package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.awt.Image;
import java.io.File;
import java.net.URL;

import javax.swing.ImageIcon;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

/**
 * A presentation of the program's diagrams: the presentation protocol with the presentation's own
 * hyperlinks and the comparison and copy of its display attributes.
 */
public interface UPresentation extends IUPresentation {

    void addHyperlink(Hyperlink hyperlink);

    void removeHyperlink(Hyperlink hyperlink);

    /**
     * @return whether the other presentation shows its element the same way (the display
     *         attributes, not the place)
     */
    boolean attributesEqual(UPresentation presentation);

    /**
     * Takes the display attributes of the other presentation.
     */
    void attributesCopy(UPresentation presentation);

    /**
     * Loads the image of an icon: a file path, else a resource of the program's class path.
     *
     * @param path the path of the image
     * @return the image, or null when there is none at the path
     */
    static ImageIcon getImageIcon(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.isFile()) {
            return new ImageIcon(file.getAbsolutePath());
        }
        URL resource = UPresentation.class.getResource(path.startsWith("/") ? path : "/" + path);
        return resource == null ? null : new ImageIcon(resource);
    }

    /**
     * Loads the image of an icon scaled by the factor, keeping its proportions.
     *
     * @param path the path of the image
     * @param scale the factor, 1 for the image's own size
     * @return the scaled image, or null when there is none at the path
     */
    static ImageIcon getImageIcon(String path, double scale) {
        ImageIcon icon = getImageIcon(path);
        if (icon == null || scale == 1.0) {
            return icon;
        }
        int width = Math.max(1, (int) Math.round(icon.getIconWidth() * scale));
        int height = Math.max(1, (int) Math.round(icon.getIconHeight() * scale));
        return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    /**
     * @param path the path of an icon image
     * @return the label shown for the icon: the file name without its folder and extension
     */
    static String getImageIconLabel(String path) {
        String name = path.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}

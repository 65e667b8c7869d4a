package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.ImageIcon;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

/**
 * The images the views show (e.g. cursor images), named in the program's resources.
 */
public class ViewResources {

    private ViewResources() {
    }

    /**
     * @param key the key of the resource that holds the image's path
     * @return the image at its own size, or null when the resources name no image for the key or
     *         the image cannot be read
     */
    public static ImageIcon getResource(String key) {
        String path = AppEdition.getResources().getProperty(key);
        return path == null ? null : JomtUtilities2.getIcon(path, 1.0);
    }
}

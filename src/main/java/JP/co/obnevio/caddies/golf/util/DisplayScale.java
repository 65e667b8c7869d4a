package JP.co.obnevio.caddies.golf.util;

import java.awt.GraphicsEnvironment;

/**
 * The scale from user space to device pixels of the screen, e.g. 2.0 on a screen set to 200%.
 */
public class DisplayScale {

    private DisplayScale() {
    }

    /**
     * @return the default screen's scale, 1.0 when there is no screen
     */
    public static double getScale() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getDefaultTransform().getScaleX();
    }
}

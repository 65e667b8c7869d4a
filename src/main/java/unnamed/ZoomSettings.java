package unnamed;

/**
 * The zoom scale last applied to a diagram editor.
 */
public class ZoomSettings {

    private static volatile double scale = 1.0;

    public static double getScale() {
        return scale;
    }

    public static void setScale(double newScale) {
        scale = newScale;
    }
}

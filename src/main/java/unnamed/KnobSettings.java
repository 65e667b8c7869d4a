package unnamed;

/**
 * Size of the knobs (resize handles) drawn on selected diagram elements.
 */
public class KnobSettings {

    private static volatile double width;

    private static volatile double height;

    /** Knob width, in pixels. */
    public static double getWidth() {
        return width;
    }

    /** Knob height, in pixels. */
    public static double getHeight() {
        return height;
    }

    /** Sets the knob size used from now on. */
    public static void apply(double newWidth, double newHeight) {
        width = newWidth;
        height = newHeight;
    }
}

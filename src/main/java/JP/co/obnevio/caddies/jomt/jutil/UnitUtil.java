package JP.co.obnevio.caddies.jomt.jutil;

import java.awt.Toolkit;

/**
 * Converts lengths between physical units and screen pixels.
 */
public class UnitUtil {

    private static final double MILLIMETRES_PER_INCH = 25.4;

    private UnitUtil() {
    }

    /**
     * @return the screen resolution in dots per inch
     */
    public static int getResolution() {
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /**
     * Returns how many pixels one unit is long at the given resolution. At 96 dpi one "mm" is
     * 96 / 25.4 = 3.78 pixels.
     *
     * @param resolution dots per inch
     * @param unit the unit; "mm" is the one known
     * @return pixels per unit
     */
    public static double toPixels(double resolution, String unit) {
        if ("mm".equals(unit)) {
            return resolution / MILLIMETRES_PER_INCH;
        }
        throw new IllegalArgumentException("unknown unit: " + unit);
    }
}

package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Scale for text widths when a diagram is exported without a display. The fonts there can be
 * wider than those the diagram was laid out with; the export sets {@link #ratio} to the
 * smallest ratio of saved label width to width measured now, then calls {@link #apply()}, so
 * that labels resized afterwards get back their saved widths.
 */
public class LabelScale {

    /** The ratio the next {@link #apply()} puts in force, e.g. 0.8 for text measured 25% wider. */
    public static double ratio = 1.0;

    /** The ratio in force: {@link TextSizeUtil} multiplies every measured text width by it. */
    static volatile double applied = 1.0;

    private LabelScale() {
    }

    /**
     * Puts {@link #ratio} in force for all text widths measured from now on.
     */
    public static void apply() {
        applied = ratio;
    }
}

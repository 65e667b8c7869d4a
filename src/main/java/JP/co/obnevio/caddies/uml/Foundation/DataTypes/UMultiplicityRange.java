package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * One range of a multiplicity, from a lower to an upper bound: "1", "0..1", "1..*", "*". The
 * upper bound {@link #UNLIMITED} stands for "*"; both bounds {@link #UNDEFINED} for a range that
 * is not given (the empty brackets of "int[]").
 */
public class UMultiplicityRange implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The upper bound written "*". */
    public static final int UNLIMITED = -1;

    /** The bounds of a range that is not given. */
    public static final int UNDEFINED = -100;

    private int lower;

    private int upper;

    /**
     * @param lower the lower bound
     * @param upper the upper bound, {@link #UNLIMITED} for "*"
     */
    public UMultiplicityRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * Reads a range as written: "" gives an undefined range, "*" 0..*, "3" 3..3, "1..*" 1..*.
     *
     * @param text the range text
     * @throws NumberFormatException when a bound is neither a number nor "*"
     */
    public UMultiplicityRange(String text) {
        String range = text.trim();
        if (range.isEmpty()) {
            lower = UNDEFINED;
            upper = UNDEFINED;
            return;
        }
        int dots = range.indexOf("..");
        if (dots < 0) {
            upper = readBound(range);
            lower = upper == UNLIMITED ? 0 : upper;
        } else {
            lower = Integer.parseInt(range.substring(0, dots).trim());
            upper = readBound(range.substring(dots + 2));
        }
    }

    private static int readBound(String bound) {
        String text = bound.trim();
        return "*".equals(text) ? UNLIMITED : Integer.parseInt(text);
    }

    public int getLower() {
        return lower;
    }

    public int getUpper() {
        return upper;
    }

    public void setRange(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * @return the range as written: "" when undefined, "*", "3", "0..1", "1..*"
     */
    @Override
    public String toString() {
        if (lower == UNDEFINED && upper == UNDEFINED) {
            return "";
        }
        if (upper == UNLIMITED) {
            return lower == 0 ? "*" : lower + "..*";
        }
        return lower == upper ? String.valueOf(lower) : lower + ".." + upper;
    }

    /**
     * @return the ranges as written, separated by ",": e.g. "0..1,3..*"; "" for none
     */
    public static String toRangeString(UMultiplicityRange[] ranges) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ranges.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(ranges[i]);
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UMultiplicityRange && lower == ((UMultiplicityRange) other).lower
                && upper == ((UMultiplicityRange) other).upper;
    }

    @Override
    public int hashCode() {
        return 31 * lower + upper;
    }
}

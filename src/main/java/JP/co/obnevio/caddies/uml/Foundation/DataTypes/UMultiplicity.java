package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A multiplicity: its ranges in order, e.g. one range for each array dimension of a type. A
 * multiplicity with no ranges is not given (unknown).
 */
public class UMultiplicity implements Serializable {

    private static final long serialVersionUID = 1L;

    private List ranges = new ArrayList();

    /**
     * @return the ranges, in their order
     */
    public List getMultiplicityRanges() {
        return ranges;
    }

    public UMultiplicityRange getMultiplicityRange(int index) {
        return (UMultiplicityRange) ranges.get(index);
    }

    public void addMultiplicityRange(UMultiplicityRange range) {
        ranges.add(range);
    }

    /**
     * @return whether the multiplicity is not given: it has no ranges
     */
    public boolean isUnknown() {
        return ranges.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UMultiplicity && ranges.equals(((UMultiplicity) other).ranges);
    }

    @Override
    public int hashCode() {
        return ranges.hashCode();
    }

    /**
     * @return the ranges as written, separated by ","
     */
    @Override
    public String toString() {
        return UMultiplicityRange.toRangeString(
                (UMultiplicityRange[]) ranges.toArray(new UMultiplicityRange[0]));
    }
}

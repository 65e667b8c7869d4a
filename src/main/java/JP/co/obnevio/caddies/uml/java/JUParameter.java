package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * A parameter as the editor makes it: a parameter with a multiplicity, one range for each array
 * dimension of its type.
 */
public class JUParameter extends UParameterImp {

    private UMultiplicity multiplicity = new UMultiplicity();

    /**
     * @return the multiplicity, never null; it has no ranges when the type is not an array
     */
    public UMultiplicity getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(UMultiplicity multiplicity) {
        modified();
        this.multiplicity = multiplicity == null ? new UMultiplicity() : multiplicity;
    }
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A feature that does something when called: an operation. It owns its parameters.
 */
public interface UBehavioralFeature extends UFeature {

    /**
     * @return the parameters, the return parameter included, in their order
     */
    List getParameters();

    /**
     * Adds a parameter at the end, on both ends.
     */
    void addParameter(UParameter parameter);

    void removeParameter(UParameter parameter);
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A feature that holds a value of a type: an attribute.
 */
public interface UStructuralFeature extends UFeature {

    /**
     * @return the type of the values, or null when it is undefined
     */
    UClassifier getType();

    /**
     * Sets the type, on both ends: the type lists this feature among its typed elements.
     */
    void setType(UClassifier type);
}

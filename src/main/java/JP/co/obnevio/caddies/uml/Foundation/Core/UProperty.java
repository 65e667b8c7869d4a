package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

/**
 * A typed element that a classifier holds: an attribute, an association end, a port. A part of a
 * composite structure is a property, and connectors attach to it.
 */
public interface UProperty extends UConnectableElement {

    /**
     * @return the classifier that holds this property, or null
     */
    UClassifier getOwner();

    /**
     * @return the type of the property, or null when it is undefined
     */
    UClassifier getType();

    void setType(UClassifier type);

    /**
     * @return the multiplicity, never null; it has no ranges when it is not given
     */
    UMultiplicity getMultiplicity();

    void setMultiplicity(UMultiplicity multiplicity);

    /**
     * @return the initial value text, "" when there is none
     */
    String getInitialValue();

    void setInitialValue(String initialValue);

    /**
     * @return whether the property is a part its owner is composed of
     */
    boolean isComposite();
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

/**
 * A parameter of a behavioral feature; the return value is a parameter of kind return.
 */
public interface UParameter extends UModelElement {

    /**
     * @return the operation this parameter belongs to, or null
     */
    UBehavioralFeature getBehavioralFeature();

    /**
     * Makes this a parameter of the feature, on both ends, taking it from its former feature;
     * null detaches it.
     */
    void setBehavioralFeature(UBehavioralFeature feature);

    UParameterDirectionKind getKind();

    void setKind(UParameterDirectionKind kind);

    /**
     * @return the type of the parameter, or null when it is undefined
     */
    UClassifier getType();

    /**
     * Sets the type, on both ends: the type lists this parameter among its typed elements.
     */
    void setType(UClassifier type);

    /**
     * Copies the parameter's own values (name, kind) from the other parameter; type, feature
     * and relations stay.
     */
    void copyAttributes(UParameter source);
}

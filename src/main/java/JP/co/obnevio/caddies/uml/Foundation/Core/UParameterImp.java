/*
 * Parameter with a direction kind, IN by default, and two links kept on both ends: one to its
 * behavioral feature and one to its type. Each setter returns early when the value is unchanged.
 * Otherwise it assigns its own field and then notifies the former and the new partner.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;

/**
 * The implementation of a parameter: its feature and its type, each linked on both ends.
 */
public class UParameterImp extends UModelElementImp implements UParameter {

    private UBehavioralFeature behavioralFeature = null;

    private UParameterDirectionKind kind = UParameterDirectionKind.IN;

    private UClassifier type = null;

    @Override
    public UBehavioralFeature getBehavioralFeature() {
        return behavioralFeature;
    }

    @Override
    public void setBehavioralFeature(UBehavioralFeature feature) {
        // The field is assigned before the features are notified, so any call back into this
        // setter with the same feature returns here at once.
        if (behavioralFeature == feature) {
            return;
        }
        UBehavioralFeature former = behavioralFeature;
        modified();
        behavioralFeature = feature;
        if (former != null) {
            former.removeParameter(this);
        }
        if (feature != null) {
            feature.addParameter(this);
        }
    }

    @Override
    public UParameterDirectionKind getKind() {
        return kind;
    }

    @Override
    public void setKind(UParameterDirectionKind kind) {
        modified();
        this.kind = kind;
    }

    @Override
    public UClassifier getType() {
        return type;
    }

    @Override
    public void setType(UClassifier type) {
        if (this.type == type) {
            return;
        }
        // The former type is kept so it can drop this parameter from its typed elements after the
        // field changes.
        UClassifier former = this.type;
        modified();
        this.type = type;
        if (former != null) {
            former.removeTypeInv(this);
        }
        if (type != null) {
            type.addTypeInv(this);
        }
    }

    @Override
    public void copyAttributes(UParameter source) {
        setNameString(source.getNameString());
        setKind(source.getKind());
    }

    /**
     * A copy of the same type, in no feature.
     */
    @Override
    public Object clone() {
        UParameterImp copy = (UParameterImp) super.clone();
        copy.behavioralFeature = null;
        // Clearing the copied reference first makes setType see a change, so the type also lists
        // the copy among its typed elements.
        copy.type = null;
        copy.setType(type);
        return copy;
    }
}

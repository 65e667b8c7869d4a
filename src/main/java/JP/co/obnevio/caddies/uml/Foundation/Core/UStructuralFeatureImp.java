package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The implementation every structural feature builds on: its type, linked on both ends.
 */
public abstract class UStructuralFeatureImp extends UFeatureImp implements UStructuralFeature {

    private UClassifier type = null;

    @Override
    public UClassifier getType() {
        return type;
    }

    @Override
    public void setType(UClassifier type) {
        if (this.type == type) {
            return;
        }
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

    /**
     * A copy of the same type.
     */
    @Override
    public Object clone() {
        UStructuralFeatureImp copy = (UStructuralFeatureImp) super.clone();
        copy.type = null;
        copy.setType(type);
        return copy;
    }
}

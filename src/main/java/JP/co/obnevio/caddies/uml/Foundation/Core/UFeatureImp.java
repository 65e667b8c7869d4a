package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The implementation every feature builds on: the classifier that owns it, linked on both ends.
 */
public abstract class UFeatureImp extends UModelElementImp implements UFeature {

    private UClassifier owner = null;

    @Override
    public UClassifier getOwner() {
        return owner;
    }

    @Override
    public void setOwner(UClassifier owner) {
        if (this.owner == owner) {
            return;
        }
        UClassifier former = this.owner;
        modified();
        this.owner = owner;
        if (former != null) {
            former.removeFeature(this);
        }
        if (owner != null) {
            owner.addFeature(this);
        }
    }

    /**
     * A copy owned by no classifier.
     */
    @Override
    public Object clone() {
        UFeatureImp copy = (UFeatureImp) super.clone();
        copy.owner = null;
        return copy;
    }
}

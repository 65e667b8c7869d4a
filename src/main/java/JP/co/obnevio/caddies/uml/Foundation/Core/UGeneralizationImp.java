/*
 * Holds a generalization's child and parent. Each setter records the change and stores the new
 * end. It then has the former end drop this generalization and the new end add it, so one call
 * keeps both ends in step.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The implementation of a generalization: its child and its parent, each linked on both ends.
 */
public class UGeneralizationImp extends URelationshipImp implements UGeneralization {

    private UGeneralizableElement subtype = null;

    private UGeneralizableElement supertype = null;

    @Override
    public UGeneralizableElement getSubtype() {
        return subtype;
    }

    @Override
    public void setSubtype(UGeneralizableElement subtype) {
        if (this.subtype == subtype) {
            return;
        }
        UGeneralizableElement former = this.subtype;
        modified();
        // Stored before calling out, so an element that calls back into setSubtype hits the
        // equality check and stops.
        this.subtype = subtype;
        if (former != null) {
            former.removeGeneralization(this);
        }
        if (subtype != null) {
            subtype.addGeneralization(this);
        }
    }

    @Override
    public UGeneralizableElement getSupertype() {
        return supertype;
    }

    @Override
    public void setSupertype(UGeneralizableElement supertype) {
        if (this.supertype == supertype) {
            return;
        }
        UGeneralizableElement former = this.supertype;
        modified();
        this.supertype = supertype;
        if (former != null) {
            former.removeSpecialization(this);
        }
        if (supertype != null) {
            supertype.addSpecialization(this);
        }
    }

    /**
     * A copy with no child and no parent yet.
     */
    @Override
    public Object clone() {
        UGeneralizationImp copy = (UGeneralizationImp) super.clone();
        // Cleared so the copy does not point at elements whose lists do not include it.
        copy.subtype = null;
        copy.supertype = null;
        return copy;
    }
}

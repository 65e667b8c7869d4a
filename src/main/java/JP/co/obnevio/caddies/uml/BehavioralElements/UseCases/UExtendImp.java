/*
 * Holds an extend's two use cases and mirrors each link on the use case's matching list: the base
 * in its extend-base inverses, the extension in its extends. Each setter assigns its field first
 * and then tells the former and the new use case; their calls back end at the setter's identity
 * check.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationshipImp;

/**
 * An extend: its base and extension use cases, each kept on both ends.
 */
public class UExtendImp extends URelationshipImp implements UExtend {

    private UUseCase base = null;

    private UUseCase extension = null;

    @Override
    public UUseCase getBase() {
        return base;
    }

    @Override
    public void setBase(UUseCase base) {
        if (this.base == base) {
            return;
        }
        UUseCase former = this.base;
        modified();
        // The field is set before the use cases are told. The former one's remove then sees
        // getBase() no longer returns it and does not call back, and the new one's add calls back
        // into a no-op.
        this.base = base;
        if (former != null) {
            former.removeExtendBaseInv(this);
        }
        if (base != null) {
            base.addExtendBaseInv(this);
        }
    }

    @Override
    public UUseCase getExtension() {
        return extension;
    }

    @Override
    public void setExtension(UUseCase extension) {
        if (this.extension == extension) {
            return;
        }
        UUseCase former = this.extension;
        modified();
        this.extension = extension;
        if (former != null) {
            former.removeExtend(this);
        }
        if (extension != null) {
            extension.addExtend(this);
        }
    }

    @Override
    public void copyAttributes(UExtend other) {
        setNameString(other.getNameString());
    }

    /**
     * A copy joining no use cases.
     */
    @Override
    public Object clone() {
        UExtendImp copy = (UExtendImp) super.clone();
        copy.base = null;
        copy.extension = null;
        return copy;
    }
}

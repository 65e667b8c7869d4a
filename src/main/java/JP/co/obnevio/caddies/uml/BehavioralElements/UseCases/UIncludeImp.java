/*
 * Holds an include's base and addition use cases, each mirrored on the use case: the base lists it
 * in its includes, and the addition lists it in its addition inverses. Each setter changes its
 * field first, then detaches from the former use case and attaches to the new one.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.UseCases;

import JP.co.obnevio.caddies.uml.Foundation.Core.URelationshipImp;

/**
 * An include: its base and addition use cases, each kept on both ends.
 */
public class UIncludeImp extends URelationshipImp implements UInclude {

    private UUseCase base = null;

    private UUseCase addition = null;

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
        this.base = base;
        if (former != null) {
            former.removeInclude(this);
        }
        if (base != null) {
            base.addInclude(this);
        }
    }

    @Override
    public UUseCase getAddition() {
        return addition;
    }

    @Override
    public void setAddition(UUseCase addition) {
        if (this.addition == addition) {
            return;
        }
        UUseCase former = this.addition;
        modified();
        this.addition = addition;
        if (former != null) {
            former.removeAdditionInv(this);
        }
        if (addition != null) {
            addition.addAdditionInv(this);
        }
    }

    @Override
    public void copyAttributes(UInclude other) {
        setNameString(other.getNameString());
    }

    /**
     * A copy joining no use cases.
     */
    @Override
    public Object clone() {
        // The fields are cleared directly rather than through the setters, so no use case is told
        // of the copy and the original's links stay as they were.
        UIncludeImp copy = (UIncludeImp) super.clone();
        copy.base = null;
        copy.addition = null;
        return copy;
    }
}

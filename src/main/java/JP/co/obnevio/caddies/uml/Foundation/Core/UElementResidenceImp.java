/*
 * Links one model element to one component, as an entity with its own id. Each setter marks the
 * residence modified and stores the new end. It then tells the former end to drop the residence
 * and the new end to list it. The component side calls back into setContainer, while the element
 * side only updates its own list.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.UUID;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * The residence of an element in a component, listed by both: the element's residences and the
 * component's resident elements.
 */
public class UElementResidenceImp extends ExObservable implements UElementResidence {

    private String id = UUID.generate();

    private String uid = null;

    private UComponent container = null;

    private UModelElement resident = null;

    @Override
    public UComponent getContainer() {
        return container;
    }

    @Override
    public void setContainer(UComponent component) {
        if (container == component) {
            return;
        }
        // Marks the residence before the field changes, so the transaction sees the previous
        // container.
        EntityStore.markModified(this);
        UComponent former = container;
        // Assigned before the calls, for two reasons. The former component's removeResidentElement
        // sees a different container and leaves it alone. The new component's call back finds the
        // container equal and returns.
        container = component;
        if (former != null) {
            former.removeResidentElement(this);
        }
        if (component != null) {
            component.addResidentElement(this);
        }
    }

    @Override
    public UModelElement getResident() {
        return resident;
    }

    @Override
    public void setResident(UModelElement element) {
        if (resident == element) {
            return;
        }
        EntityStore.markModified(this);
        UModelElement former = resident;
        resident = element;
        if (former != null) {
            // In UModelElementImp, the element's list update does not call back here, so the order
            // matters less on this side.
            former.removeElementResidence(this);
        }
        if (element != null) {
            element.addElementResidence(this);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        EntityStore.markModified(this);
        this.id = id;
    }

    @Override
    public void setUid(String uid) {
        EntityStore.markModified(this);
        this.uid = uid;
    }

    /**
     * A residence is read-only when the element that resides is.
     */
    @Override
    public boolean isReadOnly() {
        // With no resident, the residence is never read-only.
        return resident != null && resident.isReadOnly();
    }

    @Override
    public boolean equivalent(UElement other) {
        if (!(other instanceof UElementResidenceImp)) {
            return false;
        }
        String otherUid = ((UElementResidenceImp) other).uid;
        // Follows the same rule as the ownership: uids are compared only when both are set,
        // otherwise ids.
        return uid != null && otherUid != null ? uid.equals(otherUid) : equivalentByID(other);
    }

    @Override
    public boolean equivalentByID(UElement other) {
        return other instanceof UElementResidence && id.equals(other.getId());
    }
}

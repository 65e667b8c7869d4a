/*
 * Records that one namespace owns one element, as an entity with its own id and uid. Both ends are
 * fixed when it is built and have no setters. Changes to the id go straight to
 * EntityStore.markModified. Read-only status comes from the owned element, and equivalence comes
 * from the uids or ids.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.UUID;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * The link between a namespace and one element it owns. Made and ended by the namespace.
 */
public class UElementOwnershipImp extends ExObservable implements UElementOwnership {

    /**
     * Every ownership gets a fresh id when it is built; setId may replace it.
     */
    private String id = UUID.generate();

    private String uid = null;

    private UNamespace namespace;

    private UModelElement ownedElement;

    public UElementOwnershipImp(UNamespace namespace, UModelElement ownedElement) {
        this.namespace = namespace;
        this.ownedElement = ownedElement;
    }

    @Override
    public UNamespace getNamespace() {
        return namespace;
    }

    @Override
    public UModelElement getOwnedElement() {
        return ownedElement;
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
     * An ownership is read-only when the element it holds is.
     */
    @Override
    public boolean isReadOnly() {
        // With no owned element, the ownership is never read-only.
        return ownedElement != null && ownedElement.isReadOnly();
    }

    @Override
    public boolean equivalent(UElement other) {
        if (!(other instanceof UElementOwnershipImp)) {
            return false;
        }
        String otherUid = ((UElementOwnershipImp) other).uid;
        // Uids decide only when both are set; for example, uid "a" against a null uid falls back
        // to comparing ids.
        return uid != null && otherUid != null ? uid.equals(otherUid) : equivalentByID(other);
    }

    @Override
    public boolean equivalentByID(UElement other) {
        // Accepts any UElementOwnership, not only this class; a null other gives false.
        return other instanceof UElementOwnership && id.equals(other.getId());
    }
}

/*
 * Keeps a namespace's owned elements as a list of ownership objects, so ownership is recorded on
 * both ends: in this list and in each element's own ownership reference. Adding first detaches the
 * element from its former namespace. Removing checks that the element's ownership points here.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

/**
 * The implementation of a namespace: the owned elements, each held through an ownership.
 */
public abstract class UNamespaceImp extends UModelElementImp implements UNamespace {

    /**
     * These are UElementOwnership objects, in the order they were added; the getter returns this
     * list itself.
     */
    private List ownedElementOwnerships = new ArrayList();

    @Override
    public List getOwnedElementOwnerships() {
        return ownedElementOwnerships;
    }

    @Override
    public List<Object> getAllOwnedElements() {
        List<Object> owned = new ArrayList<>();
        for (Object ownership : ownedElementOwnerships) {
            owned.add(((UElementOwnership) ownership).getOwnedElement());
        }
        return owned;
    }

    @Override
    public List getOwnedElements(UName name) {
        List named = new ArrayList();
        for (Object element : getAllOwnedElements()) {
            if (((UModelElement) element).getName().equals(name)) {
                named.add(element);
            }
        }
        return named;
    }

    @Override
    public UElementOwnership addOwnedElement(UModelElement element) {
        UNamespace former = element.getNamespace();
        // Adding an element that is already owned here returns its existing ownership instead of
        // adding a duplicate entry.
        if (former == this) {
            return element.getNamespaceOwnership();
        }
        if (former != null) {
            // Detaching from the former namespace first keeps an element out of two ownership
            // lists at once.
            former.removeOwnedElement(element);
        }
        modified();
        UElementOwnership ownership = new UElementOwnershipImp(this, element);
        ownedElementOwnerships.add(ownership);
        element.setNamespaceOwnership(ownership);
        return ownership;
    }

    @Override
    public UElementOwnership removeOwnedElement(UModelElement element) {
        UElementOwnership ownership = element.getNamespaceOwnership();
        // An element owned elsewhere or nowhere is left untouched, and null is returned.
        if (ownership == null || ownership.getNamespace() != this) {
            return null;
        }
        modified();
        ownedElementOwnerships.remove(ownership);
        element.setNamespaceOwnership(null);
        return ownership;
    }

    /**
     * A copy that owns nothing yet.
     */
    @Override
    public Object clone() {
        UNamespaceImp copy = (UNamespaceImp) super.clone();
        // super.clone copies the field by reference, so without a fresh list the copy and the
        // original would share one ownership list.
        copy.ownedElementOwnerships = new ArrayList();
        return copy;
    }
}

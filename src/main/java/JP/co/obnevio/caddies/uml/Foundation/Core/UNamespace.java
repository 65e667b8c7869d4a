package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

/**
 * An element that owns other elements, each through a {@link UElementOwnership}.
 */
public interface UNamespace extends UModelElement {

    /**
     * @return the ownerships of the owned elements, in the order they were added
     */
    List getOwnedElementOwnerships();

    /**
     * @return the owned elements, in the order they were added
     */
    List<Object> getAllOwnedElements();

    /**
     * @return the owned elements with the given name
     */
    List getOwnedElements(UName name);

    /**
     * Makes this namespace the owner of the element, on both ends, taking it from its former
     * namespace. The caller puts the returned ownership in the element's store.
     *
     * @return the new ownership
     */
    UElementOwnership addOwnedElement(UModelElement element);

    /**
     * Ends the ownership of the element, on both ends. The caller takes the returned ownership out
     * of the store.
     *
     * @return the ended ownership, or null when this namespace did not own the element
     */
    UElementOwnership removeOwnedElement(UModelElement element);
}

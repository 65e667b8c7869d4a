package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A dependency of its clients on its suppliers.
 */
public interface UDependency extends URelationship {

    /**
     * @return the elements that depend on the suppliers
     */
    List getClient();

    List getSupplier();

    /**
     * Adds a client, on both ends.
     */
    void addClient(UModelElement element);

    void removeClient(UModelElement element);

    /**
     * Adds a supplier, on both ends.
     */
    void addSupplier(UModelElement element);

    void removeSupplier(UModelElement element);

    /**
     * @return whether the dependency only records a link the program keeps for itself (an
     *         element owning a pin, an action and its base element) and is not drawn
     */
    boolean isHideDependency();
}

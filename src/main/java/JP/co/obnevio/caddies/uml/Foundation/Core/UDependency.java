package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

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
}

package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Dependency(依存)を扱うためのクラスです。
 * A dependency is owned by the package that encloses its client and links client and supplier
 * on both ends.
 */
public class SimpleDependency extends SimpleModelElement {

    // 保持するUDependency
    protected UDependency uDependency;

    public SimpleDependency() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleDependency(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param dependency 保持するUDependency
     */
    public SimpleDependency(EntityStore entityStore, UDependency dependency) {
        super(entityStore);
        setElement(dependency);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UDependency || element == null) {
            uDependency = (UDependency) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a dependency of the client on the supplier.
     *
     * @param client the element that depends
     * @param supplier the element depended on
     * @return the new dependency
     */
    public UDependency createDependency(UModelElement client, UModelElement supplier) {
        UDependency dependency = new UDependencyImp();
        link(dependency, client, supplier);
        return dependency;
    }

    /**
     * Puts the new dependency in the store, links its client and supplier on both ends and
     * gives it to the package that encloses the client.
     */
    protected void link(UDependency dependency, UModelElement client, UModelElement supplier) {
        entityStore.add(dependency);
        setElement(dependency);
        EntityStore.markModified(client);
        dependency.addClient(client);
        EntityStore.markModified(supplier);
        dependency.addSupplier(supplier);
        UNamespace namespace = getParentPackage(client);
        if (namespace != null) {
            setNamespace(namespace, dependency);
        }
    }

    /**
     * @return whether the dependency only records a link the program keeps for itself and is not
     *         drawn
     */
    public static boolean isHideDependency(UDependency dependency) {
        return dependency.isHideDependency();
    }

    /**
     * Makes the element the only client, on both ends.
     */
    public void setClient(UModelElement client) {
        EntityStore.markModified(uDependency);
        for (Object former : uDependency.getClient().toArray()) {
            EntityStore.markModified((UModelElement) former);
            uDependency.removeClient((UModelElement) former);
        }
        EntityStore.markModified(client);
        uDependency.addClient(client);
    }

    /**
     * Makes the element the only supplier, on both ends.
     */
    public void setSupplier(UModelElement supplier) {
        EntityStore.markModified(uDependency);
        for (Object former : uDependency.getSupplier().toArray()) {
            EntityStore.markModified((UModelElement) former);
            uDependency.removeSupplier((UModelElement) former);
        }
        EntityStore.markModified(supplier);
        uDependency.addSupplier(supplier);
    }

    /**
     * The dependency leaves its clients and suppliers, then is removed as a model element.
     */
    @Override
    public void remove() {
        UDependency dependency = uDependency;
        EntityStore.markModified(dependency);
        for (Object client : dependency.getClient().toArray()) {
            EntityStore.markModified((UModelElement) client);
            dependency.removeClient((UModelElement) client);
        }
        for (Object supplier : dependency.getSupplier().toArray()) {
            EntityStore.markModified((UModelElement) supplier);
            dependency.removeSupplier((UModelElement) supplier);
        }
        super.remove();
    }
}

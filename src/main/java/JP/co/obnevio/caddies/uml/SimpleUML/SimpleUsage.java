package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp;

/**
 * Usage(使用)を扱うためのクラスです。
 * A usage carries the stereotype "use"; a realization is a usage with the stereotype "realize".
 */
public class SimpleUsage extends SimpleDependency {

    // 保持するUUsage
    protected UUsage uUsage;

    public SimpleUsage() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleUsage(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param usage 保持するUUsage
     */
    public SimpleUsage(EntityStore entityStore, UUsage usage) {
        super(entityStore);
        setElement(usage);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UUsage || element == null) {
            uUsage = (UUsage) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a usage (stereotype "use") of the supplier by the client.
     *
     * @return the new usage
     */
    public UUsage createUsage(UModelElement client, UModelElement supplier) {
        return createUsage(client, supplier, "use");
    }

    /**
     * Creates a realization (a usage with the stereotype "realize") of the supplier by the
     * client.
     *
     * @return the new realization
     */
    public UUsage createRealization(UModelElement client, UModelElement supplier) {
        return createUsage(client, supplier, "realize");
    }

    private UUsage createUsage(UModelElement client, UModelElement supplier, String stereotype) {
        UUsage usage = new UUsageImp();
        link(usage, client, supplier);
        addStereotype(stereotype);
        return usage;
    }
}

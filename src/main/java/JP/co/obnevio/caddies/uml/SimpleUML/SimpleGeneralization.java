package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;

/**
 * Generalization(汎化)を扱うためのクラスです。
 * A generalization is owned by the namespace of its child and links child and parent on both
 * ends.
 */
public class SimpleGeneralization extends SimpleModelElement {

    // 保持するUGeneralization
    protected UGeneralization uGeneralization;

    public SimpleGeneralization() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleGeneralization(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param generalization 保持するUGeneralization
     */
    public SimpleGeneralization(EntityStore entityStore, UGeneralization generalization) {
        super(entityStore);
        setElement(generalization);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UGeneralization || element == null) {
            uGeneralization = (UGeneralization) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a generalization from the child to the parent, owned by the child's namespace.
     *
     * @param parent the parent (supertype)
     * @param child the child (subtype)
     * @return the new generalization
     */
    public UGeneralization createGeneralization(UGeneralizableElement parent,
            UGeneralizableElement child) {
        UGeneralization generalization = new UGeneralizationImp();
        entityStore.add(generalization);
        setElement(generalization);
        EntityStore.markModified(child);
        generalization.setSubtype(child);
        EntityStore.markModified(parent);
        generalization.setSupertype(parent);
        if (child.getNamespace() != null) {
            setNamespace(child.getNamespace(), generalization);
        }
        return generalization;
    }

    /**
     * Makes the element the parent, on both ends, in place of the former one.
     */
    public void setParent(UGeneralizableElement parent) {
        EntityStore.markModified(uGeneralization);
        EntityStore.markModified(uGeneralization.getSupertype());
        EntityStore.markModified(parent);
        uGeneralization.setSupertype(parent);
    }

    /**
     * The generalization leaves its child and parent, then is removed as a model element.
     */
    @Override
    public void remove() {
        UGeneralization generalization = uGeneralization;
        EntityStore.markModified(generalization);
        if (generalization.getSubtype() != null) {
            EntityStore.markModified(generalization.getSubtype());
            generalization.setSubtype(null);
        }
        if (generalization.getSupertype() != null) {
            EntityStore.markModified(generalization.getSupertype());
            generalization.setSupertype(null);
        }
        super.remove();
    }
}

/*
 * Wraps a component instance so the other wrappers' model operations can reach it through the
 * shared entity store; setElement keeps a typed reference beside the one the superclass stores.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * ComponentInstance(コンポーネントインスタンス)を扱うためのクラスです。
 */
public class SimpleComponentInstance extends SimpleInstance {

    // 保持するUComponentInstance
    protected UComponentInstance uComponentInstance;

    public SimpleComponentInstance() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleComponentInstance(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param instance 保持するUComponentInstance
     */
    public SimpleComponentInstance(EntityStore entityStore, UComponentInstance instance) {
        super(entityStore);
        setElement(instance);
    }

    @Override
    protected void setElement(UElement element) {
        // Null passes this check, so clearing the element clears the typed field too; an element
        // of another type leaves the field as it was, but the superclass still receives it.
        if (element instanceof UComponentInstance || element == null) {
            uComponentInstance = (UComponentInstance) element;
        }
        super.setElement(element);
    }
}

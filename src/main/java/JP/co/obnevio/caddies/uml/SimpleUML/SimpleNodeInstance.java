/*
 * Wraps a node instance so the shared model-element operations of its base wrappers apply to it,
 * while also keeping it under its own type; each setElement override records the element, then
 * passes it up the chain.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * NodeInstance(ノードインスタンス)を扱うためのクラスです。
 */
public class SimpleNodeInstance extends SimpleInstance {

    // 保持するUNodeInstance
    protected UNodeInstance uNodeInstance;

    public SimpleNodeInstance() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleNodeInstance(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param instance 保持するUNodeInstance
     */
    public SimpleNodeInstance(EntityStore entityStore, UNodeInstance instance) {
        super(entityStore);
        // Assigns the element only after the store is in place, so this override and every one
        // above it hold it.
        setElement(instance);
    }

    @Override
    protected void setElement(UElement element) {
        // An element of another type leaves uNodeInstance as it was, but the base wrappers still
        // receive it.
        if (element instanceof UNodeInstance || element == null) {
            uNodeInstance = (UNodeInstance) element;
        }
        super.setElement(element);
    }
}

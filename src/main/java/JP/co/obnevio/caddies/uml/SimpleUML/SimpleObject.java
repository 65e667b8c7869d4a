/*
 * Holds a UObject in uObject next to the element handed on to the SimpleInstance base, so both are
 * set through the overridden setElement.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * Object(オブジェクト)を扱うためのクラスです。
 */
public class SimpleObject extends SimpleInstance {

    // 保持するUObject
    protected UObject uObject;

    public SimpleObject() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleObject(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param instance 保持するUObject
     */
    public SimpleObject(EntityStore entityStore, UObject instance) {
        super(entityStore);
        setElement(instance);
    }

    @Override
    protected void setElement(UElement element) {
        // A null clears uObject; an element of another type leaves uObject as it was, yet still
        // reaches the base class.
        if (element instanceof UObject || element == null) {
            uObject = (UObject) element;
        }
        super.setElement(element);
    }
}

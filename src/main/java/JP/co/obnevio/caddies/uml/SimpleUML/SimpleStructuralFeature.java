package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

/**
 * StructuralFeature(属性)を扱うためのクラスです。
 * The type of the feature is kept on both ends: the type lists the feature among its typed
 * elements.
 */
public class SimpleStructuralFeature extends SimpleModelElement {

    // 保持するUStructuralFeature
    protected UStructuralFeature uStructuralFeature;

    public SimpleStructuralFeature() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleStructuralFeature(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param feature 保持するUStructuralFeature
     */
    public SimpleStructuralFeature(EntityStore entityStore, UStructuralFeature feature) {
        super(entityStore);
        setElement(feature);
    }

    @Override
    protected void setElement(UElement element) {
        // A property that is not a structural feature (a port, an association end) leaves the
        // field null; its wrapper works through its own field.
        if (element instanceof UStructuralFeature || element == null) {
            uStructuralFeature = (UStructuralFeature) element;
        }
        super.setElement(element);
    }

    /**
     * Sets the type of the feature, on both ends; a primitive type (JUPrimitive) is a classifier
     * too. Null leaves the feature untyped.
     *
     * @param type the new type, or null
     */
    public void setType(UClassifier type) {
        EntityStore.markModified(uStructuralFeature);
        EntityStore.markModified(uStructuralFeature.getType());
        EntityStore.markModified(type);
        uStructuralFeature.setType(type);
    }

    /**
     * The feature leaves the typed elements of its type, then is removed as a model element.
     */
    @Override
    public void remove() {
        if (uStructuralFeature != null && uStructuralFeature.getType() != null) {
            UStructuralFeature feature = uStructuralFeature;
            EntityStore.markModified(feature);
            EntityStore.markModified(feature.getType());
            feature.setType(null);
        }
        super.remove();
    }
}

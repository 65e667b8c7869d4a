package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.java.JUStereotype;

/**
 * Stereotype(ステレオタイプ)を扱うためのクラスです。
 * Each stereotype is applied to the elements it extends, on both ends.
 */
public class JSimpleStereotype extends SimpleModelElement {

    // 保持するUStereotype
    protected UStereotype uStereotype;

    public JSimpleStereotype() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public JSimpleStereotype(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param stereotype 保持するUStereotype
     */
    public JSimpleStereotype(EntityStore entityStore, UStereotype stereotype) {
        super(entityStore);
        setElement(stereotype);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UStereotype || element == null) {
            uStereotype = (UStereotype) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an unnamed stereotype applied to the element, after its other stereotypes.
     *
     * @param target the element the stereotype extends
     * @return the new stereotype
     */
    public UStereotype createStereotype(UModelElement target) {
        UStereotype stereotype = new JUStereotype();
        entityStore.add(stereotype);
        setElement(stereotype);
        EntityStore.markModified(target);
        stereotype.addExtendedElement(target);
        return stereotype;
    }

    /**
     * The stereotype is taken off every element it extends, then removed as a model element.
     */
    @Override
    public void remove() {
        UStereotype stereotype = uStereotype;
        EntityStore.markModified(stereotype);
        for (Object element : stereotype.getExtendedElements().toArray()) {
            EntityStore.markModified((UModelElement) element);
            stereotype.removeExtendedElement((UModelElement) element);
        }
        super.remove();
    }
}

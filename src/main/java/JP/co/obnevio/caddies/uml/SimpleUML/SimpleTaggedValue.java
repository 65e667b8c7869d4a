package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValueImp;

/**
 * TaggedValue(タグ付き値)を扱うためのクラスです。
 * A tagged value is held by one element, on both ends.
 */
public class SimpleTaggedValue extends SimpleModelElement {

    // 保持するUTaggedValue
    protected UTaggedValue uTaggedValue;

    public SimpleTaggedValue() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleTaggedValue(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param taggedValue 保持するUTaggedValue
     */
    public SimpleTaggedValue(EntityStore entityStore, UTaggedValue taggedValue) {
        super(entityStore);
        setElement(taggedValue);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UTaggedValue || element == null) {
            uTaggedValue = (UTaggedValue) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a tagged value with an empty tag and value, held by the element; this wrapper then
     * holds the new tagged value.
     *
     * @param owner the element that holds the tagged value (a diagram, an object flow state...)
     * @return the new tagged value
     */
    public UTaggedValue createTaggedValue(UModelElement owner) {
        UTaggedValue taggedValue = new UTaggedValueImp();
        entityStore.add(taggedValue);
        setElement(taggedValue);
        EntityStore.markModified(owner);
        owner.addTaggedValue(taggedValue);
        return taggedValue;
    }

    /**
     * @return the tag: the name the value is found under
     */
    public String getTag() {
        return uTaggedValue.getTag().getName();
    }

    public void setTag(String tag) {
        EntityStore.markModified(uTaggedValue);
        uTaggedValue.setTag(new UName(tag));
    }

    /**
     * @return the value text
     */
    public String getValue() {
        return uTaggedValue.getValue().getBody();
    }

    public void setValue(String value) {
        EntityStore.markModified(uTaggedValue);
        uTaggedValue.setValue(new UUninterpreted(value));
    }

    /**
     * The tagged value leaves the element that holds it, then is removed as a model element.
     */
    @Override
    public void remove() {
        UTaggedValue taggedValue = uTaggedValue;
        UModelElement owner = taggedValue.getInvTaggedValue();
        if (owner != null) {
            EntityStore.markModified(taggedValue);
            EntityStore.markModified(owner);
            taggedValue.setInvTaggedValue(null);
        }
        super.remove();
    }
}

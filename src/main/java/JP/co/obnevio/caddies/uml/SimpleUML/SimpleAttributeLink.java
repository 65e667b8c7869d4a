package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;

/**
 * AttributeLink(スロット)を扱うためのクラスです。
 * The value of a slot is an instance made for it, whose name is the value text.
 */
public class SimpleAttributeLink extends SimpleModelElement {

    // 保持するUAttributeLink
    protected UAttributeLink uAttributeLink;

    public SimpleAttributeLink() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleAttributeLink(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param attributeLink 保持するUAttributeLink
     */
    public SimpleAttributeLink(EntityStore entityStore, UAttributeLink attributeLink) {
        super(entityStore);
        setElement(attributeLink);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UAttributeLink || element == null) {
            uAttributeLink = (UAttributeLink) element;
        }
        super.setElement(element);
    }

    /**
     * Sets the value text: the value instance is renamed, or made when there is none and the text
     * is not empty.
     *
     * @param value 値
     */
    public void setValue(String value) {
        UInstance valueInstance = uAttributeLink.getValue();
        if (valueInstance == null) {
            if (value == null || value.isEmpty()) {
                return;
            }
            valueInstance = new UObjectImp();
            entityStore.add(valueInstance);
            EntityStore.markModified(uAttributeLink);
            uAttributeLink.setValue(valueInstance);
        }
        EntityStore.markModified(valueInstance);
        valueInstance.setNameString(value);
    }

    /**
     * 自身が保持している情報、紐づいている情報も削除される。
     * The value instance goes with the slot; the slot leaves its instance, then the store.
     */
    @Override
    public void remove() {
        UAttributeLink attributeLink = uAttributeLink;
        EntityStore.markModified(attributeLink);
        UInstance valueInstance = attributeLink.getValue();
        if (valueInstance != null) {
            attributeLink.setValue(null);
            new SimpleInstance(entityStore, valueInstance).remove();
        }
        if (attributeLink.getInstance() != null) {
            EntityStore.markModified(attributeLink.getInstance());
            attributeLink.setInstance(null);
        }
        setElement(attributeLink);
        super.remove();
    }
}

package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidenceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * ElementResidence(コンポーネントへの所属)を扱うためのクラスです。
 * A residence links an element and the component it resides in, on both ends.
 */
public class SimpleElementResidence extends SimpleUml {

    // 保持するUElementResidence
    protected UElementResidence uElementResidence;

    public SimpleElementResidence() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleElementResidence(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param residence 保持するUElementResidence
     */
    public SimpleElementResidence(EntityStore entityStore, UElementResidence residence) {
        super(entityStore);
        setElement(residence);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UElementResidence || element == null) {
            uElementResidence = (UElementResidence) element;
        }
        super.setElement(element);
    }

    /**
     * Makes the element reside in the component.
     *
     * @param resident the element (a classifier...)
     * @param container the component
     * @return the new residence
     */
    public UElementResidence createElementResidence(UModelElement resident,
            UComponent container) {
        UElementResidence residence = new UElementResidenceImp();
        entityStore.add(residence);
        setElement(residence);
        EntityStore.markModified(resident);
        residence.setResident(resident);
        EntityStore.markModified(container);
        residence.setContainer(container);
        return residence;
    }

    /**
     * The residence leaves its element and component, then leaves the store.
     */
    @Override
    public void remove() {
        UElementResidence residence = uElementResidence;
        EntityStore.markModified(residence);
        if (residence.getResident() != null) {
            EntityStore.markModified(residence.getResident());
            residence.setResident(null);
        }
        if (residence.getContainer() != null) {
            EntityStore.markModified(residence.getContainer());
            residence.setContainer(null);
        }
        super.remove();
    }
}

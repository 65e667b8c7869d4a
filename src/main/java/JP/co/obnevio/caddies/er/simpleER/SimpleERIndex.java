package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERIndexImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.List;

/**
 * ERIndexを扱うためのクラスです。An index is owned by its entity and lists some of the
 * entity's attributes, linked on both ends.
 */
public class SimpleERIndex extends SimpleModelElement {

    // 保持するERIndex
    protected ERIndex erIndex;

    public SimpleERIndex() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleERIndex(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param index 保持するERIndex
     */
    public SimpleERIndex(EntityStore entityStore, ERIndex index) {
        super(entityStore);
        setElement(index);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof ERIndex || element == null) {
            erIndex = (ERIndex) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an index of the entity over the attributes, in their order.
     *
     * @param name the name
     * @param entity the entity that owns the index
     * @param unique whether the index is unique
     * @param key whether the index is a key index
     * @param attributes the ERAttributes of the index
     * @return the new index
     */
    public ERIndex createERIndex(String name, EREntity entity, boolean unique, boolean key,
            List attributes) {
        ERIndexImp index = new ERIndexImp();
        entityStore.add(index);
        setElement(index);
        setNamespace(entity, index);
        index.setNameString(name);
        index.setUnique(unique);
        index.setKey(key);
        for (Object attribute : attributes) {
            EntityStore.markModified((ERAttribute) attribute);
            index.addERAttribute((ERAttribute) attribute);
        }
        return index;
    }

    /**
     * Removes the index: its attributes leave it, on both ends, then it goes as a model element.
     */
    @Override
    public void remove() {
        EntityStore.markModified(erIndex);
        for (Object attribute : erIndex.getERAttributes().toArray()) {
            EntityStore.markModified((ERAttribute) attribute);
            erIndex.removeERAttribute((ERAttribute) attribute);
        }
        super.remove();
    }
}

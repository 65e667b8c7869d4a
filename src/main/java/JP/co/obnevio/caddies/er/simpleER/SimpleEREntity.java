package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.EREntityImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

/**
 * EREntityを扱うためのクラスです。
 * <p>
 * An entity holds its attributes as structural features and its indexes as owned elements; its
 * relationships are attached through their ends and its subtype relationships are its
 * generalizations and specializations. Removing an entity ({@link SimpleClassifier#remove()})
 * removes each of these through its ER wrapper, so the foreign keys taken from the entity's
 * primary keys, and those its relationships bring, go with it.
 */
public class SimpleEREntity extends SimpleClassifier {

    // 保持するEREntity
    protected EREntity erEntity;

    public SimpleEREntity() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleEREntity(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param entity 保持するEREntity
     */
    public SimpleEREntity(EntityStore entityStore, EREntity entity) {
        super(entityStore);
        setElement(entity);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof EREntity || element == null) {
            erEntity = (EREntity) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an entity with the name in the namespace.
     *
     * @param namespace the namespace (schema package) of the entity
     * @param name the name
     * @return the new entity
     */
    public EREntity createEntity(UNamespace namespace, String name) {
        EREntityImp entity = new EREntityImp();
        entityStore.add(entity);
        setElement(entity);
        setNamespace(namespace, entity);
        entity.setNameString(name);
        return entity;
    }
}

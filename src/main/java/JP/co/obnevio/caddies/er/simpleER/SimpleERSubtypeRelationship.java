package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationshipImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;

/**
 * ERSubtypeRelationshipを扱うためのクラスです。The primary keys of the supertype entity are
 * taken into the subtype entity as the subtype relationship's foreign keys.
 */
public class SimpleERSubtypeRelationship extends SimpleGeneralization {

    // 保持するERSubtypeRelationship
    protected ERSubtypeRelationship erSubtypeRelationship;

    public SimpleERSubtypeRelationship() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleERSubtypeRelationship(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param relationship 保持するERSubtypeRelationship
     */
    public SimpleERSubtypeRelationship(EntityStore entityStore, ERSubtypeRelationship relationship) {
        super(entityStore);
        setElement(relationship);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof ERSubtypeRelationship || element == null) {
            erSubtypeRelationship = (ERSubtypeRelationship) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a subtype relationship from the subtype entity to the supertype entity, in the
     * namespace of the subtype. No foreign key is made.
     *
     * @param supertype the supertype entity
     * @param subtype the subtype entity
     * @return the new subtype relationship
     */
    public ERSubtypeRelationship createERSubtypeRelationship(EREntity supertype, EREntity subtype) {
        ERSubtypeRelationshipImp relationship = new ERSubtypeRelationshipImp();
        entityStore.add(relationship);
        setElement(relationship);
        EntityStore.markModified(subtype);
        relationship.setSubtype(subtype);
        EntityStore.markModified(supertype);
        relationship.setSupertype(supertype);
        if (subtype.getNamespace() != null) {
            setNamespace(subtype.getNamespace(), relationship);
        }
        return relationship;
    }

    /**
     * Sets the attribute of the supertype that tells the subtypes apart; null for none.
     */
    public void setDiscriminatorAttribute(ERAttribute attribute) {
        EntityStore.markModified(erSubtypeRelationship);
        erSubtypeRelationship.setDiscriminatorAttribute(attribute);
    }

    /**
     * Removes the foreign keys the subtype relationship brings (with those taken from them); then
     * it leaves its entities and goes as a generalization.
     */
    @Override
    public void remove() {
        ERSubtypeRelationship relationship = erSubtypeRelationship;
        EntityStore.markModified(relationship);
        for (Object foreignKey : relationship.getSubTypeFKs().toArray()) {
            new SimpleERAttribute(entityStore, (ERAttribute) foreignKey).remove();
        }
        super.remove();
    }
}

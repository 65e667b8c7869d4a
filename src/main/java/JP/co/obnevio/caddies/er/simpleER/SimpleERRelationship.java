package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERRelationshipEndImp;
import JP.co.obnevio.caddies.er.ERRelationshipImp;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;

/**
 * ERRelationshipを扱うためのクラスです。
 * <p>
 * The first end of a relationship is at its parent entity, the second at its child entity: the
 * primary keys of the parent are taken into the child as the relationship's foreign keys.
 */
public class SimpleERRelationship extends SimpleAssociation {

    /** {@link #getType()} of an identifying relationship. */
    public static final String IDENTIFYING = "Identifying";

    /** {@link #getType()} of a non-identifying relationship. */
    public static final String NON_IDENTIFYING = "Non-Identifying";

    /** {@link #getType()} of a many-to-many relationship. */
    public static final String MANY_TO_MANY = "Many-to-Many";

    // 保持するERRelationship
    protected ERRelationship erRelationship;

    public SimpleERRelationship() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleERRelationship(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param relationship 保持するERRelationship
     */
    public SimpleERRelationship(EntityStore entityStore, ERRelationship relationship) {
        super(entityStore);
        setElement(relationship);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof ERRelationship || element == null) {
            erRelationship = (ERRelationship) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a relationship with one end at each entity, in their order (parent first), owned by
     * the package that encloses the first entity. No foreign key is made.
     *
     * @param entities the entities at the ends
     * @return the new relationship
     */
    public ERRelationship createERRelationship(EREntity[] entities) {
        ERRelationshipImp relationship = new ERRelationshipImp();
        entityStore.add(relationship);
        setElement(relationship);
        addEnds(relationship, entities);
        UPackage namespace = getParentPackage(entities[0]);
        if (namespace != null) {
            setNamespace(namespace, relationship);
        }
        return relationship;
    }

    /**
     * Adds to the relationship one new ERRelationshipEnd for each entity, attached to it on both
     * ends.
     */
    @Override
    protected void addEnds(UAssociation association, UClassifier[] types) {
        for (UClassifier type : types) {
            ERRelationshipEndImp end = new ERRelationshipEndImp();
            entityStore.add(end);
            association.addConnection(end);
            EntityStore.markModified(type);
            end.setType(type);
        }
    }

    /**
     * @return "Identifying", "Non-Identifying" or "Many-to-Many"
     */
    public String getType() {
        if (erRelationship.isMultiToMulti()) {
            return MANY_TO_MANY;
        }
        return erRelationship.isIdentifying() ? IDENTIFYING : NON_IDENTIFYING;
    }

    /**
     * Makes the entity the child of the relationship: when it is at the first end, the ends
     * change places.
     *
     * @param child an entity at an end of the relationship
     */
    public void setChild(EREntity child) {
        ERRelationshipEnd first = (ERRelationshipEnd) erRelationship.getConnection(0);
        if (first.getType() != child || erRelationship.getConnection(1).getType() == child) {
            return;
        }
        EntityStore.markModified(erRelationship);
        EntityStore.markModified(first);
        erRelationship.removeConnection(first);
        erRelationship.addConnection(first);
    }

    /**
     * Removes the foreign keys the relationship brings (with those taken from them); then the
     * relationship goes as an association, with its ends.
     */
    @Override
    public void remove() {
        ERRelationship relationship = erRelationship;
        EntityStore.markModified(relationship);
        for (Object foreignKey : relationship.getFKs().toArray()) {
            new SimpleERAttribute(entityStore, (ERAttribute) foreignKey).remove();
        }
        super.remove();
    }
}

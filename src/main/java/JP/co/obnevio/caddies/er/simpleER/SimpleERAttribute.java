package JP.co.obnevio.caddies.er.simpleER;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERAttributeImp;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ERAttributeを扱うためのクラスです。
 * <p>
 * Besides the flags of the attribute (primary key, foreign key, not null, default value function)
 * it keeps the keys in step: a primary key of an entity is taken into each child entity of the
 * relationships the entity is the parent of, and into each of its subtype entities, as a foreign
 * key that references it. Removing an attribute removes the foreign keys that reference it.
 */
public class SimpleERAttribute extends SimpleAttribute {

    /** The tag that holds the length and precision of the attribute's data type, e.g. "10,2". */
    private static final String LENGTH_AND_PRECISION_TAG = "jude.er.length_and_precision";

    // 保持するERAttribute
    protected ERAttribute erAttribute;

    public SimpleERAttribute() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleERAttribute(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param attribute 保持するERAttribute
     */
    public SimpleERAttribute(EntityStore entityStore, ERAttribute attribute) {
        super(entityStore);
        setElement(attribute);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof ERAttribute || element == null) {
            erAttribute = (ERAttribute) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an attribute of the entity with the name and the type; it is no key yet.
     *
     * @param owner the entity
     * @param name the name
     * @param type the data type, or null
     * @return the new attribute
     */
    public ERAttribute createERAttribute(EREntity owner, String name, UClassifier type) {
        ERAttributeImp attribute = new ERAttributeImp();
        entityStore.add(attribute);
        setElement(attribute);
        setNamespace(owner, attribute);
        attribute.setNameString(name);
        if (type != null) {
            setType(type);
        }
        return attribute;
    }

    // **************************************
    // Flags and values
    // **************************************

    public void setPrimaryKey(boolean primaryKey) {
        EntityStore.markModified(erAttribute);
        erAttribute.setPrimaryKey(primaryKey);
    }

    public void setForeignKey(boolean foreignKey) {
        EntityStore.markModified(erAttribute);
        erAttribute.setForeignKey(foreignKey);
    }

    public void setNotNull(boolean notNull) {
        EntityStore.markModified(erAttribute);
        erAttribute.setNotNull(notNull);
    }

    public void setDefaultValueFunction(boolean defaultValueFunction) {
        EntityStore.markModified(erAttribute);
        erAttribute.setDefaultValueFunction(defaultValueFunction);
    }

    /**
     * @return the default value of the column: the initial value of the attribute
     */
    public String getDefault() {
        return erAttribute.getInitialValue();
    }

    /**
     * Sets the default value of the column: the initial value of the attribute.
     */
    public void setDefault(String defaultValue) {
        EntityStore.markModified(erAttribute);
        erAttribute.setInitialValue(defaultValue);
    }

    /**
     * @return the length and precision of the data type (e.g. "10,2"), "" when none is set
     */
    public String getLengthAndPrecision() {
        UTaggedValue value = getTaggedValue(LENGTH_AND_PRECISION_TAG);
        return value == null ? "" : value.getValue().getBody();
    }

    /**
     * Sets the length and precision of the data type; null or "" removes them.
     */
    public void setLengthAndPrecision(String lengthAndPrecision) {
        if (lengthAndPrecision == null || lengthAndPrecision.isEmpty()) {
            removeTaggedValue(LENGTH_AND_PRECISION_TAG);
        } else {
            setTaggedValue(LENGTH_AND_PRECISION_TAG, lengthAndPrecision);
        }
    }

    /**
     * Gives the copy of an attribute the values its data type or domain is refined with, which
     * {@link ERAttribute#copyAttributes} does not copy: the length and precision.
     *
     * @param source the attribute copied
     * @param target the copy
     */
    public void adjustDomainRelatedValue(ERAttribute source, ERAttribute target) {
        String lengthAndPrecision = new SimpleERAttribute(entityStore, source).getLengthAndPrecision();
        new SimpleERAttribute(entityStore, target).setLengthAndPrecision(lengthAndPrecision);
    }

    // **************************************
    // Keys
    // **************************************

    /**
     * Makes the attribute reference the primary key, on both ends; null ends the reference.
     */
    public void setReferencedPrimaryKey(ERAttribute primaryKey) {
        EntityStore.markModified(erAttribute);
        if (erAttribute.getReferencedPrimaryKey() != null) {
            EntityStore.markModified(erAttribute.getReferencedPrimaryKey());
        }
        if (primaryKey != null) {
            EntityStore.markModified(primaryKey);
        }
        erAttribute.setReferencedPrimaryKey(primaryKey);
    }

    /**
     * Makes the attribute a foreign key brought by the relationship, on both ends; null ends it.
     */
    public void setReferencedRelationship(ERRelationship relationship) {
        EntityStore.markModified(erAttribute);
        if (erAttribute.getReferencedRelationship() != null) {
            EntityStore.markModified(erAttribute.getReferencedRelationship());
        }
        if (relationship != null) {
            EntityStore.markModified(relationship);
        }
        erAttribute.setReferencedRelationship(relationship);
    }

    /**
     * Makes the attribute a foreign key brought by the subtype relationship, on both ends; null
     * ends it.
     */
    public void setSubTypeForeignKeyInv(ERSubtypeRelationship relationship) {
        EntityStore.markModified(erAttribute);
        if (erAttribute.getSubTypeForeignKeyInv() != null) {
            EntityStore.markModified(erAttribute.getSubTypeForeignKeyInv());
        }
        if (relationship != null) {
            EntityStore.markModified(relationship);
        }
        erAttribute.setSubTypeForeignKeyInv(relationship);
    }

    /**
     * Makes the attribute stand for another attribute of its entity (it is then not shown on its
     * own); null makes it an attribute of its own again.
     */
    public void setIdentifiedAttribute(ERAttribute attribute) {
        EntityStore.markModified(erAttribute);
        erAttribute.setIdentifiedAttribute(attribute);
    }

    /**
     * @return the attributes of the attribute's entity that stand for it (whose identified
     *         attribute it is), in the order of the entity's attributes
     */
    public static List getIdentifiedInv(ERAttribute attribute) {
        List result = new ArrayList();
        UClassifier owner = attribute.getOwner();
        if (owner == null) {
            return result;
        }
        for (Object feature : owner.getStructuralFeatures()) {
            if (feature instanceof ERAttribute
                    && ((ERAttribute) feature).getIdentifiedAttribute() == attribute) {
                result.add(feature);
            }
        }
        return result;
    }

    /**
     * Makes each attribute of the list an attribute of its own again: it stands for no other
     * attribute any more.
     *
     * @param attributes ERAttributes
     */
    public static void releaseIdentifiedInv(List attributes) {
        for (Object value : attributes.toArray()) {
            ERAttribute attribute = (ERAttribute) value;
            EntityStore.markModified(attribute);
            attribute.setIdentifiedAttribute(null);
        }
    }

    /**
     * Releases the attributes that stand for the attribute, and, down the chain of foreign keys
     * taken from it, those that stand for each of these foreign keys: done before the attribute
     * goes, as its foreign keys go with it.
     *
     * @param attribute the attribute the chain starts from
     * @param depth how far down the chain the attribute is, 0 for the one the caller starts from
     */
    public static void resetIdentifiedAttribute(ERAttribute attribute, int depth) {
        releaseIdentifiedInv(getIdentifiedInv(attribute));
        for (Object foreignKey : attribute.getReferencedForeignKeys().toArray()) {
            resetIdentifiedAttribute((ERAttribute) foreignKey, depth + 1);
        }
    }

    /**
     * Brings the foreign keys taken from the attribute in step with its entity and its key flag.
     * A primary key gets a foreign key in the child entity of each relationship (not
     * many-to-many) its entity is the parent of, a primary key there too when the relationship is
     * identifying, and a primary key in each subtype entity; these foreign keys are adjusted in
     * turn. An attribute that is not a primary key loses the foreign keys taken from it.
     */
    public void adjustFKs() {
        if (!erAttribute.isPrimaryKey()) {
            removeReferencedForeignKeys();
            return;
        }
        EREntity entity = (EREntity) erAttribute.getOwner();
        if (entity == null) {
            return;
        }
        for (Object value : entity.getAssociationEnds().toArray()) {
            ERRelationship relationship = (ERRelationship) ((ERRelationshipEnd) value).getAssociation();
            if (relationship == null || relationship.isMultiToMulti()
                    || relationship.getConnections().size() != 2
                    || relationship.getConnection(0) != value) {
                continue;
            }
            EREntity child = (EREntity) relationship.getConnection(1).getType();
            if (child == null || hasForeignKey(child, relationship)) {
                continue;
            }
            SimpleERAttribute foreignKey = createForeignKey(child, relationship.isIdentifying());
            foreignKey.setReferencedRelationship(relationship);
            foreignKey.adjustFKs();
        }
        for (Object value : entity.getSpecializations().toArray()) {
            ERSubtypeRelationship relationship = (ERSubtypeRelationship) value;
            EREntity subtype = (EREntity) relationship.getSubtype();
            if (subtype == null || hasForeignKey(subtype, relationship)) {
                continue;
            }
            SimpleERAttribute foreignKey = createForeignKey(subtype, true);
            foreignKey.setSubTypeForeignKeyInv(relationship);
            foreignKey.adjustFKs();
        }
    }

    /**
     * @return whether the entity has a foreign key that references the attribute through the
     *         relationship or subtype relationship
     */
    private boolean hasForeignKey(EREntity entity, Object relationship) {
        for (Object value : erAttribute.getReferencedForeignKeys()) {
            ERAttribute foreignKey = (ERAttribute) value;
            if (foreignKey.getOwner() == entity
                    && (foreignKey.getReferencedRelationship() == relationship
                    || foreignKey.getSubTypeForeignKeyInv() == relationship)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates in the entity a foreign key that references the attribute: same name, physical name,
     * type, length and precision.
     *
     * @return the wrapper of the new foreign key
     */
    private SimpleERAttribute createForeignKey(EREntity entity, boolean primaryKey) {
        SimpleERAttribute foreignKey = new SimpleERAttribute(entityStore);
        foreignKey.createERAttribute(entity, erAttribute.getNameString(), erAttribute.getType());
        foreignKey.setAlias3(getAlias3());
        foreignKey.setLengthAndPrecision(getLengthAndPrecision());
        foreignKey.setForeignKey(true);
        foreignKey.setPrimaryKey(primaryKey);
        foreignKey.setReferencedPrimaryKey(erAttribute);
        return foreignKey;
    }

    /**
     * Removes the foreign keys that reference the attribute, with theirs.
     */
    private void removeReferencedForeignKeys() {
        for (Object foreignKey : erAttribute.getReferencedForeignKeys().toArray()) {
            new SimpleERAttribute(entityStore, (ERAttribute) foreignKey).remove();
        }
    }

    // **************************************
    // Indexes, moves
    // **************************************

    /**
     * Takes the attribute out of every index it is part of, on both ends.
     */
    public void removeAllIndexes() {
        for (Object value : erAttribute.getERIndexes().toArray()) {
            ERIndex index = (ERIndex) value;
            EntityStore.markModified(erAttribute);
            EntityStore.markModified(index);
            index.removeERAttribute(erAttribute);
        }
    }

    /**
     * Ends the relations an attribute moved into another entity cannot keep: the foreign keys taken
     * from it are removed (with theirs), it references no key, relationship or subtype
     * relationship, stands for no attribute and tells no subtypes apart any more.
     */
    public void removeMoveFeatureRelations() {
        removeReferencedForeignKeys();
        removeKeyReferences();
        // The former entity is not known any more: the subtype relationships are looked up in
        // the store.
        removeDiscriminator(entityStore.getAllEntities());
    }

    /**
     * Takes the attribute as discriminator off each subtype relationship among the objects.
     */
    private void removeDiscriminator(Collection objects) {
        for (Object value : objects) {
            if (value instanceof ERSubtypeRelationship
                    && ((ERSubtypeRelationship) value).getDiscriminatorAttribute() == erAttribute) {
                EntityStore.markModified((ERSubtypeRelationship) value);
                ((ERSubtypeRelationship) value).setDiscriminatorAttribute(null);
            }
        }
    }

    /**
     * Ends the references of the attribute as a foreign key and the attribute it stands for.
     */
    private void removeKeyReferences() {
        if (erAttribute.getReferencedPrimaryKey() != null) {
            setReferencedPrimaryKey(null);
        }
        if (erAttribute.getReferencedRelationship() != null) {
            setReferencedRelationship(null);
        }
        if (erAttribute.getSubTypeForeignKeyInv() != null) {
            setSubTypeForeignKeyInv(null);
        }
        if (erAttribute.getIdentifiedAttribute() != null) {
            setIdentifiedAttribute(null);
        }
    }

    // **************************************
    // 削除
    // **************************************

    /**
     * Removes the attribute with what hangs on it: the foreign keys taken from it (with theirs),
     * its places in indexes, its references as a foreign key; the attributes that stand for it
     * are released and the subtype relationships it tells apart lose their discriminator. Then
     * the attribute goes as an attribute.
     */
    @Override
    public void remove() {
        ERAttribute attribute = erAttribute;
        EntityStore.markModified(attribute);
        removeReferencedForeignKeys();
        releaseIdentifiedInv(getIdentifiedInv(attribute));
        removeAllIndexes();
        removeKeyReferences();
        if (attribute.getOwner() != null) {
            removeDiscriminator(attribute.getOwner().getSpecializations());
        }
        super.remove();
    }
}

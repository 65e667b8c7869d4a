package JP.co.obnevio.caddies.er;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

/**
 * An attribute (column) of an ER entity: a key flag set, and the keys, relationships and indexes
 * it takes part in.
 * <p>
 * Each relation is kept on both ends by the one call that changes it: the primary key a foreign
 * key references and the foreign keys referencing a primary key, the relationship or subtype
 * relationship a foreign key comes from and its foreign keys, an index and its attributes.
 */
public interface ERAttribute extends UAttribute {

    boolean isPrimaryKey();

    void setPrimaryKey(boolean primaryKey);

    boolean isForeignKey();

    void setForeignKey(boolean foreignKey);

    boolean isNotNull();

    void setNotNull(boolean notNull);

    /**
     * @return whether the default value is a function call rather than a literal
     */
    boolean isDefaultValueFunction();

    void setDefaultValueFunction(boolean defaultValueFunction);

    /**
     * @return the primary key this foreign key references, or null
     */
    ERAttribute getReferencedPrimaryKey();

    /**
     * Makes this attribute reference the primary key, on both ends, leaving the former one.
     */
    void setReferencedPrimaryKey(ERAttribute primaryKey);

    /**
     * @return the foreign keys that reference this primary key
     */
    List getReferencedForeignKeys();

    /**
     * Called by the foreign key that references this attribute, which links itself too.
     */
    void addReferencedForeignKey(ERAttribute foreignKey);

    void removeReferencedForeignKey(ERAttribute foreignKey);

    /**
     * @return the attribute of the same entity that stands for this one, or null
     */
    ERAttribute getIdentifiedAttribute();

    void setIdentifiedAttribute(ERAttribute attribute);

    /**
     * @return the relationship this foreign key comes from, or null
     */
    ERRelationship getReferencedRelationship();

    /**
     * Ties this foreign key to the relationship, on both ends, leaving the former one.
     */
    void setReferencedRelationship(ERRelationship relationship);

    /**
     * @return the subtype relationship this foreign key comes from, or null
     */
    ERSubtypeRelationship getSubTypeForeignKeyInv();

    /**
     * Ties this foreign key to the subtype relationship, on both ends, leaving the former one.
     */
    void setSubTypeForeignKeyInv(ERSubtypeRelationship relationship);

    /**
     * @return the indexes this attribute is part of
     */
    List getERIndexes();

    /**
     * Called by the index that takes this attribute, which links itself too.
     */
    void addERIndex(ERIndex index);

    void removeERIndex(ERIndex index);
}

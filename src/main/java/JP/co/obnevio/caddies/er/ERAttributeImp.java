/*
 * Holds an ER attribute's flags and its links to other elements, keeping each link consistent on
 * both sides through pairs of methods that call each other. A link setter stores the new partner,
 * then tells the former partner to drop this attribute and the new one to add it. The partner's
 * add or remove then calls back, and the equality and contains checks turn that callback into a
 * no-op. Only identifiedAttribute is kept on this side alone.
 */
package JP.co.obnevio.caddies.er;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;

/**
 * The implementation of an ER attribute: key flags, and the keys, relationships and indexes it
 * takes part in, each linked on both ends.
 */
public class ERAttributeImp extends UAttributeImp implements ERAttribute {

    private boolean primaryKey = false;

    private boolean foreignKey = false;

    private boolean notNull = false;

    private boolean defaultValueFunction = false;

    private ERAttribute referencedPrimaryKey = null;

    /**
     * Holds each foreign key at most once, because addReferencedForeignKey checks contains first;
     * the getter hands out this list itself, not a copy.
     */
    private List referencedForeignKeys = new ArrayList();

    private ERAttribute identifiedAttribute = null;

    private ERRelationship referencedRelationship = null;

    private ERSubtypeRelationship subTypeForeignKeyInv = null;

    private List erIndexes = new ArrayList();

    @Override
    public boolean isPrimaryKey() {
        return primaryKey;
    }

    @Override
    public void setPrimaryKey(boolean primaryKey) {
        // The flag setters call modified() even when the value does not change; only the link
        // setters return early on an unchanged value.
        modified();
        this.primaryKey = primaryKey;
    }

    @Override
    public boolean isForeignKey() {
        return foreignKey;
    }

    @Override
    public void setForeignKey(boolean foreignKey) {
        modified();
        this.foreignKey = foreignKey;
    }

    @Override
    public boolean isNotNull() {
        return notNull;
    }

    @Override
    public void setNotNull(boolean notNull) {
        modified();
        this.notNull = notNull;
    }

    @Override
    public boolean isDefaultValueFunction() {
        return defaultValueFunction;
    }

    @Override
    public void setDefaultValueFunction(boolean defaultValueFunction) {
        modified();
        this.defaultValueFunction = defaultValueFunction;
    }

    @Override
    public ERAttribute getReferencedPrimaryKey() {
        return referencedPrimaryKey;
    }

    @Override
    public void setReferencedPrimaryKey(ERAttribute primaryKey) {
        // This guard ends the mutual recursion: when primaryKey.addReferencedForeignKey calls back
        // here, the field already equals primaryKey and the call returns.
        if (referencedPrimaryKey == primaryKey) {
            return;
        }
        ERAttribute former = referencedPrimaryKey;
        modified();
        // The field is set before either partner is called, so the former key's
        // removeReferencedForeignKey sees this attribute pointing elsewhere and does not call back
        // with null. Example: fk moves from A to B: field becomes B, A drops fk, B adds fk and
        // calls back, which returns at the guard.
        referencedPrimaryKey = primaryKey;
        if (former != null) {
            former.removeReferencedForeignKey(this);
        }
        if (primaryKey != null) {
            primaryKey.addReferencedForeignKey(this);
        }
    }

    @Override
    public List getReferencedForeignKeys() {
        return referencedForeignKeys;
    }

    @Override
    public void addReferencedForeignKey(ERAttribute foreignKey) {
        if (referencedForeignKeys.contains(foreignKey)) {
            return;
        }
        modified();
        referencedForeignKeys.add(foreignKey);
        // If the foreign key referenced another primary key, that key drops it in turn, so only
        // one primary key lists a foreign key at a time.
        foreignKey.setReferencedPrimaryKey(this);
    }

    @Override
    public void removeReferencedForeignKey(ERAttribute foreignKey) {
        if (!referencedForeignKeys.contains(foreignKey)) {
            return;
        }
        modified();
        referencedForeignKeys.remove(foreignKey);
        // Only clears the reference if it still points here; when the removal comes from the
        // foreign key switching keys, its field already holds the new key and must stay.
        if (foreignKey.getReferencedPrimaryKey() == this) {
            foreignKey.setReferencedPrimaryKey(null);
        }
    }

    @Override
    public ERAttribute getIdentifiedAttribute() {
        return identifiedAttribute;
    }

    @Override
    public void setIdentifiedAttribute(ERAttribute attribute) {
        modified();
        this.identifiedAttribute = attribute;
    }

    @Override
    public ERRelationship getReferencedRelationship() {
        return referencedRelationship;
    }

    @Override
    public void setReferencedRelationship(ERRelationship relationship) {
        if (referencedRelationship == relationship) {
            return;
        }
        ERRelationship former = referencedRelationship;
        modified();
        referencedRelationship = relationship;
        if (former != null) {
            former.removeFK(this);
        }
        if (relationship != null) {
            relationship.addFK(this);
        }
    }

    @Override
    public ERSubtypeRelationship getSubTypeForeignKeyInv() {
        return subTypeForeignKeyInv;
    }

    @Override
    public void setSubTypeForeignKeyInv(ERSubtypeRelationship relationship) {
        if (subTypeForeignKeyInv == relationship) {
            return;
        }
        ERSubtypeRelationship former = subTypeForeignKeyInv;
        modified();
        subTypeForeignKeyInv = relationship;
        if (former != null) {
            former.removeSubTypeFK(this);
        }
        if (relationship != null) {
            relationship.addSubTypeFK(this);
        }
    }

    @Override
    public List getERIndexes() {
        return erIndexes;
    }

    @Override
    public void addERIndex(ERIndex index) {
        if (erIndexes.contains(index)) {
            return;
        }
        modified();
        // Added before the index is told, so the index's callback to addERIndex finds it here and
        // returns.
        erIndexes.add(index);
        index.addERAttribute(this);
    }

    @Override
    public void removeERIndex(ERIndex index) {
        if (!erIndexes.contains(index)) {
            return;
        }
        modified();
        erIndexes.remove(index);
        // The index's removeERAttribute calls back to removeERIndex, which returns at the contains
        // check because the index is already gone from this list.
        index.removeERAttribute(this);
    }

    /**
     * Copies the attribute's values and, from an ER attribute, its key, not-null and
     * default-function flags; the keys, relationships and indexes it takes part in are not copied.
     */
    @Override
    public void copyAttributes(UAttribute source) {
        super.copyAttributes(source);
        if (source instanceof ERAttribute) {
            ERAttribute attribute = (ERAttribute) source;
            // Fields are assigned directly, so unlike the setters this does not call modified()
            // for these flags.
            primaryKey = attribute.isPrimaryKey();
            foreignKey = attribute.isForeignKey();
            notNull = attribute.isNotNull();
            defaultValueFunction = attribute.isDefaultValueFunction();
        }
    }

    /**
     * A copy with the same flags that references no key and takes part in no relationship or
     * index.
     */
    @Override
    public Object clone() {
        ERAttributeImp copy = (ERAttributeImp) super.clone();
        // Plain assignments tell no partner anything, so the original stays linked as before and
        // no partner lists the copy.
        copy.referencedPrimaryKey = null;
        copy.referencedForeignKeys = new ArrayList();
        copy.identifiedAttribute = null;
        copy.referencedRelationship = null;
        copy.subTypeForeignKeyInv = null;
        copy.erIndexes = new ArrayList();
        return copy;
    }
}

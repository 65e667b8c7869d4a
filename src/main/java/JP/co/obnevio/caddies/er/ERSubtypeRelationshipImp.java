/*
 * Stores a subtype relationship's discriminator, conclusive flag and foreign keys. The subTypeFKs
 * list is mirrored by each attribute's subTypeForeignKeyInv through calls both ways that end at
 * the contains and equality checks. The discriminator is held on this side only.
 */
package JP.co.obnevio.caddies.er;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;

/**
 * The implementation of an ER subtype relationship: its discriminator, whether it is conclusive,
 * and its foreign keys, linked on both ends.
 */
public class ERSubtypeRelationshipImp extends UGeneralizationImp implements ERSubtypeRelationship {

    /**
     * No inverse is kept in the attribute, so finding the subtype relationships an attribute
     * discriminates means scanning them.
     */
    private ERAttribute discriminatorAttribute = null;

    private boolean conclusive = false;

    private List subTypeFKs = new ArrayList();

    @Override
    public ERAttribute getDiscriminatorAttribute() {
        return discriminatorAttribute;
    }

    @Override
    public void setDiscriminatorAttribute(ERAttribute attribute) {
        modified();
        this.discriminatorAttribute = attribute;
    }

    @Override
    public boolean isConclusive() {
        return conclusive;
    }

    @Override
    public void setConclusive(boolean conclusive) {
        modified();
        this.conclusive = conclusive;
    }

    @Override
    public List getSubTypeFKs() {
        return subTypeFKs;
    }

    @Override
    public void addSubTypeFK(ERAttribute foreignKey) {
        if (subTypeFKs.contains(foreignKey)) {
            return;
        }
        modified();
        // Listed before the attribute is told, so when its setSubTypeForeignKeyInv calls
        // addSubTypeFK back, the call returns at the contains check.
        subTypeFKs.add(foreignKey);
        foreignKey.setSubTypeForeignKeyInv(this);
    }

    @Override
    public void removeSubTypeFK(ERAttribute foreignKey) {
        if (!subTypeFKs.contains(foreignKey)) {
            return;
        }
        modified();
        subTypeFKs.remove(foreignKey);
        // Left alone when the foreign key already points to another subtype relationship.
        if (foreignKey.getSubTypeForeignKeyInv() == this) {
            foreignKey.setSubTypeForeignKeyInv(null);
        }
    }

    /**
     * A copy that is as conclusive, with no discriminator and no foreign keys yet.
     */
    @Override
    public Object clone() {
        ERSubtypeRelationshipImp copy = (ERSubtypeRelationshipImp) super.clone();
        copy.discriminatorAttribute = null;
        copy.subTypeFKs = new ArrayList();
        return copy;
    }
}

/*
 * Stores a relationship's two kind flags and the foreign keys it brings. The fks list is kept in
 * step with each attribute's referencedRelationship by calls both ways that stop at the contains
 * and equality checks.
 */
package JP.co.obnevio.caddies.er;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;

/**
 * The implementation of an ER relationship: its kind and its foreign keys, linked on both ends.
 */
public class ERRelationshipImp extends UAssociationImp implements ERRelationship {

    private boolean identifying = false;

    private boolean multiToMulti = false;

    private List fks = new ArrayList();

    @Override
    public boolean isIdentifying() {
        return identifying;
    }

    @Override
    public void setIdentifying(boolean identifying) {
        modified();
        this.identifying = identifying;
    }

    @Override
    public boolean isNonIdentifying() {
        // Derived, not stored: if both flags are false the result is true, and if either is true
        // it is false. The setters do not keep the two flags exclusive, so both can be true.
        return !identifying && !multiToMulti;
    }

    @Override
    public boolean isMultiToMulti() {
        return multiToMulti;
    }

    @Override
    public void setMultiToMulti(boolean multiToMulti) {
        modified();
        this.multiToMulti = multiToMulti;
    }

    @Override
    public List getFKs() {
        return fks;
    }

    @Override
    public void addFK(ERAttribute foreignKey) {
        if (fks.contains(foreignKey)) {
            return;
        }
        modified();
        fks.add(foreignKey);
        foreignKey.setReferencedRelationship(this);
    }

    @Override
    public void removeFK(ERAttribute foreignKey) {
        if (!fks.contains(foreignKey)) {
            return;
        }
        modified();
        fks.remove(foreignKey);
        // Skipped when the foreign key has already moved to another relationship, whose link must
        // stay.
        if (foreignKey.getReferencedRelationship() == this) {
            foreignKey.setReferencedRelationship(null);
        }
    }

    /**
     * A copy of the same kind with no ends and no foreign keys yet.
     */
    @Override
    public Object clone() {
        ERRelationshipImp copy = (ERRelationshipImp) super.clone();
        // Only the list is replaced; no foreign key is told about the copy.
        copy.fks = new ArrayList();
        return copy;
    }
}

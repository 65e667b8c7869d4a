/*
 * Keeps an association's ends and its generalizations linked in both directions, along with three
 * flags. Each adder or remover first checks whether the item is already in its list, so a repeat
 * add or the removal of an absent item does nothing. When the list will change, it calls
 * modified(), updates the list, then fixes the other side. Adding points the item at this
 * association; removing clears that pointer only if it still points here. Cloning keeps the flags
 * but starts every list empty.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of an association: its ends, each linked on both sides, and, as a
 * generalizable element, its parents and children.
 */
public class UAssociationImp extends URelationshipImp implements UAssociation {

    /**
     * The ends in the order they were added; getConnections returns this live list, and the
     * classifier implementation reads it to find the far ends of an association.
     */
    private List connections = new ArrayList();

    /**
     * Generalizations whose subtype is set to this association by the adder, that is, its links to
     * parents.
     */
    private List generalizations = new ArrayList();

    /**
     * Generalizations whose supertype is set to this association by the adder, that is, its links
     * to children.
     */
    private List specializations = new ArrayList();

    private boolean isAbstract = false;

    private boolean isLeaf = false;

    private boolean isRoot = false;

    @Override
    public List getConnections() {
        return connections;
    }

    @Override
    public UAssociationEnd getConnection(int index) {
        return (UAssociationEnd) connections.get(index);
    }

    @Override
    public void addConnection(UAssociationEnd end) {
        // If the end's setter calls back into this method, this check makes that call return at
        // once, so this method does not list the end twice.
        if (connections.contains(end)) {
            return;
        }
        modified();
        connections.add(end);
        end.setAssociation(this);
    }

    @Override
    public void removeConnection(UAssociationEnd end) {
        if (!connections.contains(end)) {
            return;
        }
        modified();
        connections.remove(end);
        // An end already moved to another association keeps that link; only a back-pointer to this
        // association is cleared.
        if (end.getAssociation() == this) {
            end.setAssociation(null);
        }
    }

    @Override
    public void copyAttributes(UAssociation source) {
        // Each setter calls modified() itself, so copying marks this association changed even when
        // the values were already equal.
        setAbstract(source.isAbstract());
        setLeaf(source.isLeaf());
        setRoot(source.isRoot());
        setVisibility(source.getVisibility());
    }

    @Override
    public List getGeneralizations() {
        return generalizations;
    }

    @Override
    public void addGeneralization(UGeneralization generalization) {
        if (generalizations.contains(generalization)) {
            return;
        }
        modified();
        generalizations.add(generalization);
        generalization.setSubtype(this);
    }

    @Override
    public void removeGeneralization(UGeneralization generalization) {
        if (!generalizations.contains(generalization)) {
            return;
        }
        modified();
        generalizations.remove(generalization);
        if (generalization.getSubtype() == this) {
            generalization.setSubtype(null);
        }
    }

    @Override
    public List getSpecializations() {
        return specializations;
    }

    @Override
    public void addSpecialization(UGeneralization generalization) {
        if (specializations.contains(generalization)) {
            return;
        }
        modified();
        specializations.add(generalization);
        generalization.setSupertype(this);
    }

    @Override
    public void removeSpecialization(UGeneralization generalization) {
        if (!specializations.contains(generalization)) {
            return;
        }
        modified();
        specializations.remove(generalization);
        if (generalization.getSupertype() == this) {
            generalization.setSupertype(null);
        }
    }

    @Override
    public boolean isAbstract() {
        return isAbstract;
    }

    @Override
    public void setAbstract(boolean isAbstract) {
        modified();
        this.isAbstract = isAbstract;
    }

    @Override
    public boolean isLeaf() {
        return isLeaf;
    }

    @Override
    public void setLeaf(boolean isLeaf) {
        modified();
        this.isLeaf = isLeaf;
    }

    @Override
    public boolean isRoot() {
        return isRoot;
    }

    @Override
    public void setRoot(boolean isRoot) {
        modified();
        this.isRoot = isRoot;
    }

    /**
     * A copy with no ends, parents or children yet.
     */
    @Override
    public Object clone() {
        UAssociationImp copy = (UAssociationImp) super.clone();
        // Fresh lists replace whatever the inherited clone left in these fields, so adding to the
        // copy cannot change the original's lists.
        copy.connections = new ArrayList();
        copy.generalizations = new ArrayList();
        copy.specializations = new ArrayList();
        return copy;
    }
}

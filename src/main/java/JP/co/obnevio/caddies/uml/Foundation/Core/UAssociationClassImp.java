/*
 * Gives a class the ordered association ends of an association, each mirrored by the end's
 * association field. Adding appends the end and then sets its association, which detaches it from
 * any former association. copyAttributes copies only abstract, leaf, root and visibility.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * The implementation of an association class: a class that also has association ends, each
 * linked on both sides.
 */
public class UAssociationClassImp extends UClassImp implements UAssociationClass {

    private List connections = new ArrayList();

    @Override
    public List getConnections() {
        return connections;
    }

    @Override
    public UAssociationEnd getConnection(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus one, as
        // ArrayList.get does.
        return (UAssociationEnd) connections.get(index);
    }

    @Override
    public void addConnection(UAssociationEnd end) {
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
        // Left alone when the end has already moved to another association, which then keeps it.
        if (end.getAssociation() == this) {
            end.setAssociation(null);
        }
    }

    @Override
    public void copyAttributes(UAssociation source) {
        setAbstract(source.isAbstract());
        setLeaf(source.isLeaf());
        setRoot(source.isRoot());
        setVisibility(source.getVisibility());
    }

    /**
     * A copy with no ends yet.
     */
    @Override
    public Object clone() {
        UAssociationClassImp copy = (UAssociationClassImp) super.clone();
        copy.connections = new ArrayList();
        return copy;
    }
}

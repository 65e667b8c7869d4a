package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An association between classifiers, through its ends.
 */
public interface UAssociation extends UGeneralizableElement, URelationship {

    /**
     * @return the ends, in their order
     */
    List getConnections();

    /**
     * @return the end at the index
     */
    UAssociationEnd getConnection(int index);

    /**
     * Adds an end at the end of the list, on both ends, taking it from its former association.
     */
    void addConnection(UAssociationEnd end);

    /**
     * Takes the end out, on both ends.
     */
    void removeConnection(UAssociationEnd end);

    /**
     * Copies the association's own values (abstract, leaf, root, visibility) from the other
     * association; name, ends and relations stay.
     */
    void copyAttributes(UAssociation source);
}

/*
 * Checks that the ER model keeps both sides of each link in step: a link made or removed from one
 * side is asserted from the other. relate builds a parent and a child joined by a relationship
 * with one end each, with fk in the child pointing at pk in the parent, and two tests start from
 * it. Other tests cover how an entity splits its attributes into primary keys and the rest, the
 * links of indexes and subtype relationships, and undoing a foreign key link by aborting a store
 * transaction.
 */
package JP.co.obnevio.caddies.er;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.model.EntityStore;

class ERModelTest {

    private final EREntity parent = new EREntityImp();

    private final EREntity child = new EREntityImp();

    private final ERAttribute pk = new ERAttributeImp();

    private final ERAttribute fk = new ERAttributeImp();

    private final ERRelationship relationship = new ERRelationshipImp();

    private final ERRelationshipEnd parentEnd = new ERRelationshipEndImp();

    private final ERRelationshipEnd childEnd = new ERRelationshipEndImp();

    /** Relates parent and child, the child's fk referencing the parent's pk through it. */
    private void relate() {
        parent.addFeature(pk);
        child.addFeature(fk);
        // Each link is set from one side only: parentEnd joins through the relationship, childEnd
        // through its own setter, and the test then expects both in the relationship's
        // connections, parentEnd first.
        relationship.addConnection(parentEnd);
        childEnd.setAssociation(relationship);
        // Setting parentEnd's type adds it to parent's ends, and adding childEnd to child sets its
        // type, the inverse sides being what the test asserts.
        parentEnd.setType(parent);
        child.addAssociationEnd(childEnd);
        // fk is tied to pk from the foreign key side and to the relationship from the relationship
        // side; the test reads each link back from the other end.
        fk.setReferencedPrimaryKey(pk);
        relationship.addFK(fk);
    }

    @Test
    void relationshipKeepsEntitiesAndForeignKeysInStep() {
        relate();

        assertEquals(List.of(parentEnd, childEnd), relationship.getConnections());
        assertSame(relationship, childEnd.getAssociation());
        assertEquals(List.of(parentEnd), parent.getAssociationEnds());
        assertSame(child, childEnd.getType());
        assertEquals(List.of(fk), pk.getReferencedForeignKeys());
        assertSame(relationship, fk.getReferencedRelationship());
        assertEquals(List.of(fk), relationship.getFKs());
    }

    @Test
    void removingRelationshipDetachesBothEnds() {
        relate();

        // Again each link is undone from one side while the assertions check the opposite side:
        // removing fk from pk's list empties fk's primary key, and clearing parentEnd's type drops
        // it from parent's ends.
        relationship.removeFK(fk);
        pk.removeReferencedForeignKey(fk);
        relationship.removeConnection(parentEnd);
        childEnd.setAssociation(null);
        parentEnd.setType(null);
        child.removeAssociationEnd(childEnd);

        assertTrue(relationship.getConnections().isEmpty());
        assertTrue(relationship.getFKs().isEmpty());
        assertNull(fk.getReferencedRelationship());
        assertNull(fk.getReferencedPrimaryKey());
        assertTrue(pk.getReferencedForeignKeys().isEmpty());
        assertNull(parentEnd.getAssociation());
        assertTrue(parent.getAssociationEnds().isEmpty());
        assertTrue(child.getAssociationEnds().isEmpty());
        assertNull(childEnd.getType());
    }

    @Test
    void entitySplitsItsAttributesIntoPrimaryKeysAndTheRest() {
        ERAttribute name = new ERAttributeImp();
        parent.addFeature(name);
        parent.addFeature(pk);
        // pk is marked as a primary key after it is added, and the entity's key lists still
        // reflect it; the feature list keeps the order of addition.
        pk.setPrimaryKey(true);

        assertEquals(List.of(name, pk), parent.getStructuralFeatures());
        assertEquals(List.of(pk), parent.getPrimaryKeys());
        assertEquals(List.of(name), parent.getNonPrimaryKeys());
        assertSame(parent, pk.getOwner());
    }

    @Test
    void indexAndSubtypeRelationshipKeepTheirAttributesInStep() {
        ERIndex index = new ERIndexImp();
        parent.addOwnedElement(index);
        index.addERAttribute(pk);
        ERSubtypeRelationship subtype = new ERSubtypeRelationshipImp();
        fk.setSubTypeForeignKeyInv(subtype);

        assertEquals(List.of(index), parent.getERIndexes());
        assertEquals(List.of(index), pk.getERIndexes());
        assertEquals(List.of(fk), subtype.getSubTypeFKs());

        // Removing the index from pk's side also empties the index's attribute list, and removing
        // fk from the subtype clears fk's back link.
        pk.removeERIndex(index);
        subtype.removeSubTypeFK(fk);

        assertTrue(index.getERAttributes().isEmpty());
        assertNull(fk.getSubTypeForeignKeyInv());
    }

    @Test
    void abortPutsBackBothEndsOfAForeignKey() throws Exception {
        // fk and pk are never added to this store, yet the aborted transaction undoes their link
        // on both sides.
        EntityStore store = new EntityStore();
        store.beginTransaction();
        fk.setReferencedPrimaryKey(pk);
        store.abortTransaction();

        assertNull(fk.getReferencedPrimaryKey());
        assertTrue(pk.getReferencedForeignKeys().isEmpty());
    }
}

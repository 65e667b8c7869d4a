/*
 * Checks that associations, their ends, classifiers and dependencies keep both sides of each link
 * in step whichever side a call is made on, and that clearing links from either side leaves both
 * sides empty.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class RelationEndsTest {

    @Test
    void associationKeepsItsEndsAndTheirClassifiersInStep() {
        UClass order = new UClassImp();
        UClass item = new UClassImp();
        UAssociation association = new UAssociationImp();
        UAssociationEnd orderEnd = new UAssociationEndImp();
        UAssociationEnd itemEnd = new UAssociationEndImp();

        // Each link is set from a different side: the type from the end, the end from the class,
        // the connection from the association and the association from the end.
        orderEnd.setType(order);
        item.addAssociationEnd(itemEnd);
        association.addConnection(orderEnd);
        itemEnd.setAssociation(association);

        // Connections keep the order they were added in, with orderEnd first, even though itemEnd
        // was attached from its own side.
        assertEquals(List.of(orderEnd, itemEnd), association.getConnections());
        assertSame(association, orderEnd.getAssociation());
        assertSame(association, itemEnd.getAssociation());
        assertSame(order, orderEnd.getType());
        assertSame(item, itemEnd.getType());
        assertEquals(List.of(orderEnd), order.getAssociationEnds());
        assertEquals(List.of(itemEnd), item.getAssociationEnds());
        // The item end's owner is Order, the class at the opposite end of the association.
        assertSame(order, itemEnd.getOwner());
    }

    @Test
    void dependencyKeepsClientsAndSuppliersInStep() {
        UClass client = new UClassImp();
        UClass supplier = new UClassImp();
        UDependency dependency = new UDependencyImp();

        dependency.addClient(client);
        // The supplier link is added from the class side and still shows up in the dependency's
        // supplier list.
        supplier.addSupplierDependency(dependency);

        assertEquals(List.of(client), dependency.getClient());
        assertEquals(List.of(supplier), dependency.getSupplier());
        assertEquals(List.of(dependency), client.getClientDependencys());
        assertEquals(List.of(dependency), supplier.getSupplierDependencys());
    }

    @Test
    void removingARelationDetachesBothEnds() {
        UClass order = new UClassImp();
        UClass item = new UClassImp();
        UAssociation association = new UAssociationImp();
        UAssociationEnd orderEnd = new UAssociationEndImp();
        UAssociationEnd itemEnd = new UAssociationEndImp();
        orderEnd.setType(order);
        itemEnd.setType(item);
        association.addConnection(orderEnd);
        association.addConnection(itemEnd);
        UDependency dependency = new UDependencyImp();
        dependency.addClient(order);
        dependency.addSupplier(item);

        // Some links are cleared from the opposite side to the one that set them up: itemEnd's
        // type through item and the supplier through the class, and each clearing empties both
        // sides.
        association.removeConnection(orderEnd);
        itemEnd.setAssociation(null);
        orderEnd.setType(null);
        item.removeAssociationEnd(itemEnd);
        dependency.removeClient(order);
        item.removeSupplierDependency(dependency);

        assertTrue(association.getConnections().isEmpty());
        assertNull(orderEnd.getAssociation());
        assertNull(itemEnd.getAssociation());
        assertNull(orderEnd.getType());
        assertNull(itemEnd.getType());
        assertTrue(order.getAssociationEnds().isEmpty());
        assertTrue(item.getAssociationEnds().isEmpty());
        assertTrue(dependency.getClient().isEmpty());
        assertTrue(dependency.getSupplier().isEmpty());
        assertTrue(order.getClientDependencys().isEmpty());
        assertTrue(item.getSupplierDependencys().isEmpty());
    }
}

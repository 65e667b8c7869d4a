/*
 * Drives the SimpleUML wrappers end to end on one EntityStore that a package, the wrappers and
 * SimpleUmlUtil all share. The class, attribute, operation and diagram wrappers each build their
 * element inside that store. The presentation box is tied to the class through the diagram wrapper
 * but stored by hand, so each removal can be checked by store membership. The wrapper looked up
 * from the model class does the rename and the class removal, and the diagram wrapper does the
 * last removal.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import org.junit.jupiter.api.Test;

/**
 * A class made through the wrappers, with an attribute and an operation and shown on a diagram:
 * renaming checks the namespace, removing it takes its features and its presentation along, and
 * removing the diagram takes what it shows.
 */
class SimpleClassDiagramTest {

    @Test
    void classWithFeaturesOnADiagramIsCreatedRenamedAndRemoved() throws Exception {
        EntityStore store = new EntityStore();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        // The store is set on SimpleUmlUtil here, before getSimpleUml looks up a wrapper from a
        // model element further down.
        SimpleUmlUtil.setEntityStore(store);

        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        // Invoice makes the rename to "Invoice" clash inside the same package, and later it is the
        // element the second box shows.
        UClass invoice = new SimpleClass(store).createClass(pkg, "Invoice");
        UAttribute total = new SimpleAttribute(store).createAttribute(order, null, "total");
        UOperation pay = new SimpleOperation(store).createOperation(order, "pay");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        ClassifierPresentation box = new ClassifierPresentation();
        // addPresentation puts the box on the diagram for the class; the box enters the store only
        // on the next line, which is what the removal checks rely on.
        simpleDiagram.addPresentation(box, order);
        store.add(box);

        assertSame(pkg, order.getNamespace());
        assertTrue(diagram.getPresentations().contains(box));
        SimpleUml wrapper = SimpleUmlUtil.getSimpleUml(order);
        // Taking the name another class in the package already holds throws, and the old name
        // stays, as the next line checks.
        assertThrows(UMLSemanticsException.class, () -> wrapper.setName("Invoice"));
        assertEquals("Order", order.getNameString());
        wrapper.setName("PurchaseOrder");
        assertEquals("PurchaseOrder", order.getNameString());

        // Removing the class takes its attribute, its operation, its box and the box's place on
        // the diagram, and ends the package's ownership of it.
        wrapper.remove();

        assertFalse(store.contains(order));
        assertFalse(store.contains(total));
        assertFalse(store.contains(pay));
        assertFalse(store.contains(box));
        assertFalse(diagram.getPresentations().contains(box));
        assertFalse(pkg.getAllOwnedElements().contains(order));

        // A second box, on Invoice, shows that removing the diagram also takes the presentations
        // still on it out of the store.
        ClassifierPresentation other = new ClassifierPresentation();
        simpleDiagram.addPresentation(other, invoice);
        store.add(other);
        simpleDiagram.remove();
        assertFalse(store.contains(diagram));
        assertFalse(store.contains(other));
    }
}

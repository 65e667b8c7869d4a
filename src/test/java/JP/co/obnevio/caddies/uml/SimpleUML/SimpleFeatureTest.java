/*
 * Checks the feature and association wrappers on a store that holds a package and two classes,
 * Owner and Other, made fresh for each test. Each test creates an element through a wrapper and
 * checks the links it makes on both sides: the owner's features or the package, the type's inverse
 * list, and the store. Where the wrapper allows, it renames the element, then removes it and
 * checks that each of those links is gone. Other serves as attribute type, parameter type and far
 * association end, so its inverse lists show whether removal also clears references from the typed
 * side.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SimpleFeatureTest {

    private EntityStore store;

    private UPackage pkg;

    private UClass owner;

    private UClass other;

    @BeforeEach
    void setUp() {
        store = new EntityStore();
        pkg = new UPackageImp();
        store.add(pkg);
        owner = newClass("Owner");
        other = newClass("Other");
    }

    /**
     * Builds a class without a wrapper: the class is stored, named and then owned by the package,
     * and the ownership object that addOwnedElement returns is stored as well.
     */
    private UClass newClass(String name) {
        UClass cls = new UClassImp();
        store.add(cls);
        cls.setNameString(name);
        store.add(pkg.addOwnedElement(cls));
        return cls;
    }

    @Test
    void attributeIsCreatedRenamedAndDeletedWithItsLinks() {
        SimpleAttribute simple = new SimpleAttribute(store);
        // Other is the attribute's type, which puts the attribute into other's typeInv list.
        UAttribute attribute = simple.createAttribute(owner, other, "a");
        // The ownership is kept in a variable so that, after the attribute is gone, its removal
        // from the owner and the store can still be checked.
        UElementOwnership ownership = attribute.getNamespaceOwnership();
        assertTrue(owner.getFeatures().contains(attribute));
        assertSame(owner, attribute.getNamespace());
        assertTrue(other.getTypeInv().contains(attribute));
        assertTrue(store.contains(attribute) && store.contains(ownership));

        simple.setName("b");
        assertEquals("b", attribute.getNameString());

        simple.remove();
        assertFalse(owner.getFeatures().contains(attribute));
        assertNull(attribute.getOwner());
        assertFalse(owner.getOwnedElementOwnerships().contains(ownership));
        assertFalse(other.getTypeInv().contains(attribute));
        assertFalse(store.contains(attribute) || store.contains(ownership));
    }

    @Test
    void operationIsCreatedRenamedAndDeletedWithItsParameters() {
        SimpleOperation simple = new SimpleOperation(store);
        UOperation operation = simple.createOperation(owner, "op");
        // JSimpleParameter adds a parameter of type other to the operation; the removal checks
        // below see it only through the store and other's typeInv.
        UParameter parameter = new JSimpleParameter(store).createParameter(operation, other);
        assertTrue(owner.getFeatures().contains(operation));
        assertSame(operation, parameter.getBehavioralFeature());
        assertTrue(store.contains(operation) && store.contains(parameter));

        simple.setName("run");
        assertEquals("run", operation.getNameString());

        // Removing the operation must also drop its parameter from the store and from other's
        // typeInv list.
        simple.remove();
        assertFalse(owner.getFeatures().contains(operation));
        assertFalse(owner.getAllOwnedElements().contains(operation));
        assertFalse(other.getTypeInv().contains(parameter));
        assertFalse(store.contains(operation) || store.contains(parameter));
    }

    @Test
    void associationIsCreatedBetweenTwoClassesAndRemovedWithItsEnds() {
        SimpleAssociation simple = new SimpleAssociation(store);
        // The array order sets the ends: connection 0 is at owner and connection 1 is at other, as
        // the checks below confirm.
        UAssociation association = simple.createAssociation(new UClassifier[] {owner, other});
        UAssociationEnd first = association.getConnection(0);
        UAssociationEnd second = association.getConnection(1);
        // The association ends up in the package that owns both classes, though no package was
        // passed to the wrapper.
        assertSame(pkg, association.getNamespace());
        assertTrue(owner.getAssociationEnds().contains(first));
        assertTrue(other.getAssociationEnds().contains(second));
        // For this two-end association, the static getOppositeAssociationEnd gives the end that is
        // not the one passed.
        assertSame(second, SimpleAssociationEnd.getOppositeAssociationEnd(first));
        assertTrue(store.contains(association) && store.contains(first) && store.contains(second));

        simple.remove();
        // Both classes lose their ends, and the first end no longer points at the association.
        assertTrue(owner.getAssociationEnds().isEmpty() && other.getAssociationEnds().isEmpty());
        assertNull(first.getAssociation());
        assertFalse(pkg.getAllOwnedElements().contains(association));
        assertFalse(store.contains(association) || store.contains(first) || store.contains(second));
    }
}

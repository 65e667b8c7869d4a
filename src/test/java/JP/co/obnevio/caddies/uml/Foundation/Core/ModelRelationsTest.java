/*
 * Checks two-sided links between packages, classes and stereotypes: adding from one side fills the
 * other, moving a class to a new package empties the old package's lists, and aborting a
 * transaction undoes links, a name change and store additions together. Each test instance has its
 * own EntityStore, and every test ends with an abort.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotypeImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

class ModelRelationsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own store.
     */
    private final EntityStore store = new EntityStore();

    @AfterEach
    void closeTransaction() {
        // Ends any transaction a test leaves open.
        store.abortTransaction();
    }

    @Test
    void addOwnedElementLinksPackageAndClass() {
        UPackage pkg = new UPackageImp();
        UClass clazz = new UClassImp();

        pkg.addOwnedElement(clazz);

        assertEquals(List.of(clazz), pkg.getAllOwnedElements());
        assertSame(pkg, clazz.getNamespace());
    }

    @Test
    void applyingAStereotypeLinksBothEnds() {
        UClass clazz = new UClassImp();
        UStereotype stereotype = new UStereotypeImp();

        stereotype.addExtendedElement(clazz);

        assertEquals(List.of(stereotype), clazz.getStereotypes());
        assertEquals(List.of(clazz), stereotype.getExtendedElements());
    }

    @Test
    void movingAClassDetachesItFromTheFormerPackage() {
        UPackage first = new UPackageImp();
        UPackage second = new UPackageImp();
        UClass clazz = new UClassImp();
        first.addOwnedElement(clazz);

        second.addOwnedElement(clazz);

        assertTrue(first.getAllOwnedElements().isEmpty());
        // The old package's ownership objects are gone as well, not only its element list.
        assertTrue(first.getOwnedElementOwnerships().isEmpty());
        assertEquals(List.of(clazz), second.getAllOwnedElements());
        assertSame(second, clazz.getNamespace());
    }

    @Test
    void abortPutsBackRelationsAndStore() throws Exception {
        UPackage pkg = new UPackageImp();
        store.beginTransaction();
        store.add(pkg);
        store.commitTransaction();
        // A copy of the entities made after the package was committed, compared with the store
        // after the abort.
        List before = new ArrayList(store.getAllEntities());

        store.beginTransaction();
        UClass clazz = new UClassImp();
        UStereotype stereotype = new UStereotypeImp();
        store.add(clazz);
        store.add(stereotype);
        // The value addOwnedElement returns is also added to the store, so the abort must take it
        // out again for the entity lists to match.
        store.add(pkg.addOwnedElement(clazz));
        clazz.addStereotype(stereotype);
        clazz.setNameString("Order");
        store.abortTransaction();

        assertEquals(before, new ArrayList(store.getAllEntities()));
        assertTrue(pkg.getAllOwnedElements().isEmpty());
        assertTrue(pkg.getOwnedElementOwnerships().isEmpty());
        assertNull(clazz.getNamespace());
        assertTrue(clazz.getStereotypes().isEmpty());
        assertTrue(stereotype.getExtendedElements().isEmpty());
        // The abort restores the name the class had before setNameString.
        assertEquals("", clazz.getNameString());
        assertFalse(store.contains(clazz));
    }
}

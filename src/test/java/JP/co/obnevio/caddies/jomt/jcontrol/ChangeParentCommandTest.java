/*
 * Tests ChangeParentCommand on a small package tree built directly in the project's store without
 * a transaction: from owns child and a class C, and to starts empty. A first command moves C into
 * to; a second asks to move from into its own child. The assertions check each element's namespace
 * and the owned-element lists of the packages involved.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

/**
 * Moving a class into another package changes the class's namespace and the owned elements of
 * both packages; moving a package into its own child is refused and changes nothing.
 */
class ChangeParentCommandTest {

    /**
     * Clears the statics the test sets and turns dialogs back on.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classMovesToAnotherPackageAndAPackageCannotMoveIntoItsChild() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.viewManager = new ViewManager();
        JomtEntityStore store = project.doc;
        UPackage from = newPackage(store, "from");
        UPackage to = newPackage(store, "to");
        UPackage child = newPackage(store, "child");
        // The value returned by addOwnedElement is itself added to the store, as is done for C
        // below.
        store.add(from.addOwnedElement(child));
        UClass cls = new UClassImp();
        store.add(cls);
        cls.setNameString("C");
        store.add(from.addOwnedElement(cls));

        ChangeParentCommand move = new ChangeParentCommand();
        move.setParentElement(to);
        move.setElements(new UModelElement[] {cls});
        move.execute();

        // After the move C's namespace is to, to lists C, and from no longer does.
        assertSame(to, cls.getNamespace());
        assertTrue(to.getAllOwnedElements().contains(cls));
        assertFalse(from.getAllOwnedElements().contains(cls));

        // child is owned by from, so this move would put from inside its own child.
        ChangeParentCommand intoChild = new ChangeParentCommand();
        intoChild.setParentElement(child);
        intoChild.setElements(new UModelElement[] {from});
        intoChild.execute();

        // The refused move leaves from without a namespace, keeps it out of child's owned elements
        // and leaves child still owned by from.
        assertNull(from.getNamespace());
        assertFalse(child.getAllOwnedElements().contains(from));
        assertSame(from, child.getNamespace());
    }

    /**
     * Creates a package, adds it to the store, then names it.
     */
    private static UPackage newPackage(JomtEntityStore store, String name) {
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        pkg.setNameString(name);
        return pkg;
    }
}

/*
 * Round-trips a project through a file. The fixture saves a small model with one ModelManager and
 * opens the file with a second one. The tests check that the reopened store holds separate objects
 * with the same ids, names, namespaces and diagram data. The fields keep the originals so their
 * ids can be compared after reopening, and the global AppContext.umlProfileManager is reset after
 * each test.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

class ProjectFileTest {

    /**
     * JUnit supplies a fresh temporary directory for each test, so saved files from different
     * tests do not collide.
     */
    @TempDir
    Path dir;

    /**
     * Set by saveAndOpen; the tests read pkg, cls and diagram afterwards to compare their ids with
     * the reopened copies.
     */
    private Project project;

    private UPackage pkg;

    private UClass cls;

    private UDiagram diagram;

    /**
     * A new project whose root model owns package "shop", which owns class "Order" and class
     * diagram "Orders"; saved to a file and opened again by another model manager.
     *
     * @return the store of the opened project
     */
    private JomtEntityStore saveAndOpen() throws Exception {
        project = new Project();
        // project.doc is the entity store of the new project, and every element below is added to
        // it.
        JomtEntityStore store = project.doc;
        // The root model is fetched by the PROJECT_MODEL key, and its name is checked after
        // reopening.
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        pkg = new UPackageImp();
        pkg.setNameString("shop");
        // Each element is added to the store, and then so is the ownership object that
        // addOwnedElement returns, so both the element and its link to its owner are saved.
        store.add(pkg);
        store.add(root.addOwnedElement(pkg));
        cls = new UClassImp();
        cls.setNameString("Order");
        store.add(cls);
        store.add(pkg.addOwnedElement(cls));
        diagram = new UDiagramImp();
        diagram.setNameString("Orders");
        diagram.setDiagramType("Class Diagram");
        store.add(diagram);
        store.add(pkg.addOwnedElement(diagram));

        // The profiles are set up as the program does for a new project.
        AppContext.umlProfileManager = UMLProfileManager.instance();
        // The profile manager is set before ensureDefaultUMLProfile is called, and tearDown sets
        // it back to null.
        JomtUtilities.ensureDefaultUMLProfile(store);

        ModelManager manager = new ModelManager();
        manager.setProject(project);
        // The file name is "shop" plus the project file extension, inside the temporary directory.
        String path = dir.resolve("shop" + Project.FILE_EXTENTION_ASTA).toString();
        manager.saveProject(path);

        ModelManager reader = new ModelManager();
        // openProject must report success for the saved path with an empty second argument.
        assertTrue(reader.openProject(path, ""));
        JomtEntityStore opened = reader.getCurrentProject().doc;
        // The opened store must be a new object, not the one that was saved.
        assertNotSame(store, opened);
        assertEquals(path, opened.getFileName());
        // Equal entity counts show that the round trip neither lost nor added entities.
        assertEquals(store.getAllEntities().size(), opened.getAllEntities().size());
        return opened;
    }

    @AfterEach
    void tearDown() {
        AppContext.umlProfileManager = null;
    }

    @Test
    void reopenedProjectHasTheSameModel() throws Exception {
        JomtEntityStore opened = saveAndOpen();

        UModel root = (UModel) opened.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        assertNotNull(root);
        assertTrue(opened.contains(root));
        // The test never sets a name, so "no_title" is the name a new project's root model starts
        // with.
        assertEquals("no_title", root.getNameString());

        UPackage openedPkg = DefaultNamespaceProvider.findPackage(opened.getRoot(), "shop");
        assertNotNull(openedPkg);
        // The package is a different object with the same id, so it was read back from the file
        // and not shared with the saved model.
        assertNotSame(pkg, openedPkg);
        assertEquals(pkg.getId(), openedPkg.getId());
        assertSame(root, openedPkg.getNamespace());
        // The ownership link between the root and the package is itself an entity of the opened
        // store.
        assertTrue(opened.contains(openedPkg.getNamespaceOwnership()));

        UClassifier openedCls = DefaultNamespaceProvider.findClassifier(openedPkg, "Order");
        assertNotNull(openedCls);
        assertEquals(cls.getId(), openedCls.getId());
        assertSame(openedPkg, openedCls.getNamespace());
        assertTrue(opened.contains(openedCls));
    }

    @Test
    void reopenedProjectHasTheSameDiagrams() throws Exception {
        JomtEntityStore opened = saveAndOpen();

        // Exactly one diagram was saved, so exactly one must be found.
        assertEquals(1, DefaultNamespaceProvider.getDiagrams(opened).size());
        UDiagram openedDiagram = DefaultNamespaceProvider.getDiagrams(opened).get(0);
        assertNotSame(diagram, openedDiagram);
        assertEquals(diagram.getId(), openedDiagram.getId());
        assertEquals("Orders", openedDiagram.getNameString());
        assertEquals("Class Diagram", openedDiagram.getDiagramType());
        UPackage openedPkg = DefaultNamespaceProvider.findPackage(opened.getRoot(), "shop");
        assertSame(openedPkg, openedDiagram.getNamespace());
        // The diagram must also be the first one that the package owns.
        assertSame(openedDiagram, DefaultNamespaceProvider.findFirstDiagram(openedPkg));
    }
}

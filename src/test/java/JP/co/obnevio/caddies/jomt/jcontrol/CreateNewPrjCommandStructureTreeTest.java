/*
 * Creates a new project through the command and checks the editor's structure tree. The structure
 * tree must show the project and then follow later edits. An anonymous subclass of the command
 * fills the new store in its prepareStore hook with a package, a class and a diagram, before the
 * project is shown. The test then walks the tree model from its root, matching nodes to model
 * elements by identity through their PresentationHolder. Finally it adds and removes a class in
 * committed transactions and checks that the package node gains and loses the matching child.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

/**
 * A new project is shown in the structure tree of the editor window: its root model at the root,
 * its packages, classes and diagrams below their namespaces; a class added to the model later
 * appears under its package, and a removed one disappears.
 */
class CreateNewPrjCommandStructureTreeTest {

    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards; it serves as the
     * project template folder and as the home of a reference model that is never created.
     */
    @TempDir
    Path dir;

    /**
     * Read when JUnit builds the test instance, so tearDown can put back the global template
     * folder that the test changes.
     */
    private final String templateDir = AppContext.getProjectTemplateDir();

    @AfterEach
    void tearDown() {
        // Every global the test sets is reset here, so tests that run later in the same JVM do not
        // see this test's managers, settings or suppressed dialogs.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.umlProfileManager = null;
        // Restores the folder captured in the field, undoing the change to the temporary
        // directory.
        AppContext.setProjectTemplateDir(templateDir);
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void newProjectIsShownInStructureTreeWhichFollowsModelChanges() throws Exception {
        // Dialogs stay suppressed for the whole run and are turned back on in tearDown.
        MessageDialogs.setSuppressed(true);
        ModelManager manager = new ModelManager();
        manager.setProject(new Project());
        AppContext.modelManager = manager;
        // The editor window's view, built from its Swing parts without showing a window.
        StructureViewTree tree = new StructureViewTree();
        // The same StructureViewTree passed into the peer is kept in a local, so the assertions
        // read exactly the tree the command fills; the null arguments leave the editor's other
        // parts out.
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null, null, null, null));
        AppContext.viewManager = viewManager;
        // As the program sets them at start.
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        // The template folder is the empty temporary directory, so no template file is found
        // there.
        AppContext.setProjectTemplateDir(dir.toString());

        // One-element arrays let the anonymous subclass hand its new elements back to the test,
        // since a local captured by an inner class cannot be reassigned.
        UPackage[] pkg = new UPackage[1];
        UClass[] cls = new UClass[1];
        UDiagram[] diagram = new UDiagram[1];
        // The hook runs on the new project's store before the tree is checked; each element is
        // added to the store before it is named and owned, and the result of addOwnedElement is
        // stored as well.
        CreateNewPrjCommand command = new CreateNewPrjCommand() {
            @Override
            protected void prepareStore(JomtEntityStore store) {
                // The project's root model is looked up in the store the hook receives, not in the
                // current project.
                UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
                pkg[0] = new UPackageImp();
                store.add(pkg[0]);
                pkg[0].setNameString("shop");
                store.add(root.addOwnedElement(pkg[0]));
                cls[0] = newClass(store, pkg[0], "Order");
                diagram[0] = new SimpleDiagram(store).createDiagram(pkg[0]);
                diagram[0].setDiagramType("Class Diagram");
                diagram[0].setNameString("orders");
            }
        };
        // The reference model path names a file that is never written, so the command has no
        // reference model to load.
        command.setReferenceModelPath(dir.resolve("missing.asta").toString());
        command.execute();

        JomtEntityStore store = manager.getCurrentProject().doc;
        TreeModel model = tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        // The tree's root node wraps the store's root model: the user object is a
        // PresentationHolder whose element is that model.
        assertSame(store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL), elementOf(root));
        DefaultMutableTreeNode pkgNode = childOf(model, root, pkg[0]);
        assertNotNull(pkgNode);
        assertNotNull(childOf(model, pkgNode, cls[0]));
        assertNotNull(childOf(model, pkgNode, diagram[0]));
        // The JTree arguments are (value, selected, expanded, leaf, row, hasFocus); the label
        // shown for the class node must be the class name.
        assertEquals("Order", tree.convertValueToText(childOf(model, pkgNode, cls[0]), false,
                false, true, 0, false));

        // The change is made inside a transaction, and the assertion after commit shows the tree
        // has picked it up.
        store.beginTransaction();
        UClass added = newClass(store, pkg[0], "Invoice");
        store.commitTransaction();
        assertNotNull(childOf(model, pkgNode, added));

        store.beginTransaction();
        // Removing the class entity inside a committed transaction must drop its node from the
        // package node.
        store.removeEntity(cls[0]);
        store.commitTransaction();
        assertNull(childOf(model, pkgNode, cls[0]));
    }

    /**
     * Builds the same shape that prepareStore builds; the test calls it both inside the hook and
     * between beginTransaction and commitTransaction.
     */
    private static UClass newClass(JomtEntityStore store, UPackage owner, String name) {
        UClass cls = new UClassImp();
        store.add(cls);
        cls.setNameString(name);
        store.add(owner.addOwnedElement(cls));
        return cls;
    }

    /**
     * Throws ClassCastException unless the node is a DefaultMutableTreeNode whose user object is a
     * PresentationHolder, so every node passed in must have that form.
     */
    private static Object elementOf(Object node) {
        return ((PresentationHolder) ((DefaultMutableTreeNode) node).getUserObject()).getElement();
    }

    /**
     * Scans only the direct children, comparing elements by identity, and returns the first match,
     * or null when none matches or the parent has no children.
     */
    private static DefaultMutableTreeNode childOf(TreeModel model, Object parent, Object element) {
        for (int i = 0; i < model.getChildCount(parent); i++) {
            Object child = model.getChild(parent, i);
            if (elementOf(child) == element) {
                return (DefaultMutableTreeNode) child;
            }
        }
        return null;
    }
}

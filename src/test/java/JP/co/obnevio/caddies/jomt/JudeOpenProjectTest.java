package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.HierarchyView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

/**
 * A project file named on the command line is opened in the editor window the program sets up:
 * the diagram named after "-show" is opened, and the hierarchy tab shows the project as a tree of
 * its own, which follows the model's changes and keeps its expanded nodes expanded.
 */
class JudeOpenProjectTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.widgetFactory = null;
        AppContext.licenseManager = null;
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.umlProfileManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void projectOpensWithShownDiagramAndHierarchyTree() throws Exception {
        // As the program sets them before the frame.
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        Jude application = new Jude();
        SwingUtilities.invokeAndWait(new FrameSetupTask(application, new String[0]));
        MessageDialogs.setSuppressed(true);

        // A project file with two packages, a class and a diagram.
        Project saved = new Project();
        JomtEntityStore savedStore = saved.doc;
        UModel savedRoot = (UModel) savedStore.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        UPackage shop = newPackage(savedStore, savedRoot, "b");
        newPackage(savedStore, savedRoot, "c");
        UClass order = new UClassImp();
        savedStore.add(order);
        order.setNameString("Order");
        savedStore.add(shop.addOwnedElement(order));
        UDiagram diagram = new SimpleDiagram(savedStore).createDiagram(shop);
        diagram.setDiagramType("Class Diagram");
        diagram.setNameString("orders");
        String file = dir.resolve("shop" + Project.FILE_EXTENTION_ASTA).toString();
        savedStore.save(file);

        application.openProjectFromArgs(new String[] {file, "-show", "orders"});
        SwingUtilities.invokeAndWait(() -> { });

        // The diagram named after -show is open.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        assertNotNull(view);
        assertEquals("orders", view.getDiagram().getNameString());

        // The hierarchy tab shows the project in a tree of its own.
        EditorView editor = AppContext.viewManager.getMainFrame();
        editor.selectTab(editor.getHierarchyTab());
        Object active = editor.getActiveView();
        assertInstanceOf(HierarchyView.class, active);
        JTree tree = ((HierarchyView) active).getTree();
        TreeModel model = tree.getModel();
        assertNotSame(editor.getStructureView().getTree().getModel(), model);
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        assertEquals(store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL), elementOf(root));
        DefaultMutableTreeNode pkgNode = childNamed(model, root, "b");
        assertNotNull(pkgNode);
        assertNotNull(childNamed(model, pkgNode, "Order"));
        assertNotNull(childNamed(model, pkgNode, "orders"));

        // It follows the changes: a class added appears; a package renamed past its sibling is
        // moved and stays expanded.
        UPackage pkg = (UPackage) elementOf(pkgNode);
        TreePath pkgPath = new TreePath(pkgNode.getPath());
        tree.expandPath(pkgPath);
        store.beginTransaction();
        UClass added = new UClassImp();
        store.add(added);
        added.setNameString("Invoice");
        store.add(pkg.addOwnedElement(added));
        store.commitTransaction();
        assertNotNull(childNamed(model, pkgNode, "Invoice"));

        store.beginTransaction();
        pkg.setNameString("z");
        store.commitTransaction();
        assertEquals(root.getChildCount() - 1, root.getIndex(pkgNode));
        assertTrue(tree.isExpanded(pkgPath));
    }

    private static UPackage newPackage(JomtEntityStore store, UNamespace owner, String name) {
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        pkg.setNameString(name);
        store.add(owner.addOwnedElement(pkg));
        return pkg;
    }

    private static Object elementOf(Object node) {
        return ((PresentationHolder) ((DefaultMutableTreeNode) node).getUserObject()).getElement();
    }

    private static DefaultMutableTreeNode childNamed(TreeModel model, Object parent, String name) {
        for (int i = 0; i < model.getChildCount(parent); i++) {
            Object child = model.getChild(parent, i);
            Object element = elementOf(child);
            if (element instanceof UModelElement
                    && name.equals(((UModelElement) element).getNameString())) {
                return (DefaultMutableTreeNode) child;
            }
        }
        return null;
    }
}

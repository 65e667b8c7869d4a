/*
 * Builds a project whose model holds package shop containing class Order, wires an EditorView
 * around a StructureViewTree so that the project tree shows them, and selects Order's node in the
 * tree. ProjectViewMode.deleteModel is then given a Ctrl+D key event. The test checks that Order
 * is gone from the store, from shop's owned elements and from the tree. After store.undo, the
 * class must be back in the store, owned by shop again, and shown again under shop's tree node;
 * childOf finds the tree nodes in both phases.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jcontrol.Controller;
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
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;

/**
 * The delete key of the project tree deletes the class selected in the tree from the model, and
 * undo brings it back, into its package and the tree.
 */
class ProjectViewModeDeleteModelTest {

    /**
     * The project is first cleared through a fresh ModelManager. Then the static AppContext fields
     * that this test set are nulled, and dialogs are turned back on.
     */
    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void deleteKeyRemovesClassSelectedInTreeAndUndoBringsItBack() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // The model root is looked up in the store by PROJECT_MODEL, and the package is placed
        // under it.
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        pkg.setNameString("shop");
        // The result of addOwnedElement is added to the store as well as each element itself; the
        // same is done for Order inside shop.
        store.add(root.addOwnedElement(pkg));
        UClass order = new UClassImp();
        store.add(order);
        order.setNameString("Order");
        store.add(pkg.addOwnedElement(order));
        // The editor window's view, built from its Swing parts without showing a window.
        StructureViewTree tree = new StructureViewTree();
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null, null, null, null));
        AppContext.viewManager = viewManager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        // Setting the project on the main frame fills the tree, so the nodes for shop and Order
        // exist before childOf looks them up.
        viewManager.getMainFrame().setProject(project);
        // From here on the view manager listens to the store, so it sees both the deletion and the
        // undo; the tree checks after each step depend on that.
        store.addEntityListener(viewManager);
        TreeModel model = tree.getModel();
        DefaultMutableTreeNode pkgNode =
                childOf(model, (DefaultMutableTreeNode) model.getRoot(), pkg);
        DefaultMutableTreeNode orderNode = childOf(model, pkgNode, order);
        assertNotNull(orderNode);
        // The selection in the project tree, not a diagram selection, is what deleteModel works
        // from.
        tree.setSelectionPath(new TreePath(orderNode.getPath()));

        // The Ctrl+D key event is built by hand and passed to deleteModel directly, without going
        // through a key binding.
        new ProjectViewMode().deleteModel(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0L,
                InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_D, 'd'));

        assertFalse(store.contains(order));
        assertFalse(pkg.getAllOwnedElements().contains(order));
        // pkgNode is reused after the deletion, so this check reads the same parent node that the
        // class was under.
        assertNull(childOf(model, pkgNode, order));

        store.undo();

        assertTrue(store.contains(order));
        assertSame(pkg, order.getNamespace());
        assertTrue(pkg.getAllOwnedElements().contains(order));
        assertNotNull(childOf(model, pkgNode, order));
    }

    /**
     * Scans the parent's children through the TreeModel and returns the first node whose
     * PresentationHolder holds element by identity, or null if none does. Every child must be a
     * DefaultMutableTreeNode holding a PresentationHolder, or the casts fail.
     */
    private static DefaultMutableTreeNode childOf(TreeModel model, Object parent, Object element) {
        for (int i = 0; i < model.getChildCount(parent); i++) {
            Object child = model.getChild(parent, i);
            Object holder = ((DefaultMutableTreeNode) child).getUserObject();
            if (((PresentationHolder) holder).getElement() == element) {
                return (DefaultMutableTreeNode) child;
            }
        }
        return null;
    }
}

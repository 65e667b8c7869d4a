/*
 * Builds a small editor window whose structure tree and hierarchy tab are both fed by one project,
 * then checks that a generalization moves a class to a new parent in the hierarchy tree only. The
 * shared AppContext slots (model manager, view manager, controller, preferences, profile manager)
 * are filled before the project is created, because the project command and the views read them
 * from there. tearDown empties those slots again so other tests start from a clear state. Model
 * changes go through store transactions, and the trees are read back through their models after
 * each commit or undo.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jcontrol.Controller;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

/**
 * The hierarchy view shows a class under its parent once a generalization joins them, and under
 * its package again when the generalization is undone; the structure tree keeps it in its package.
 */
class HierarchyViewTest {

    /**
     * JUnit gives each test a fresh temporary folder; it serves as the project template directory
     * and as the folder of the reference model path.
     */
    @TempDir
    Path dir;

    /**
     * Read when the test instance is created, before the test points the template directory at the
     * temporary folder, so tearDown can put the earlier value back.
     */
    private final String templateDir = AppContext.getProjectTemplateDir();

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.umlProfileManager = null;
        AppContext.setProjectTemplateDir(templateDir);
        // Undoes the suppression set at the start of the test, which would otherwise carry over to
        // other tests.
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void aSubclassIsShownUnderItsSuperclass() {
        // Silences message dialogs so none holds up the test; tearDown turns them back on.
        MessageDialogs.setSuppressed(true);
        AppContext.modelManager = new ModelManager();
        StructureViewTree structureTree = new StructureViewTree();
        // A second StructureViewTree, typed as a plain JTree; once a HierarchyView wraps it, its
        // model is a HierarchyTreeModel, which the cast further down relies on.
        JTree hierarchyTree = new StructureViewTree();
        JPanel hierarchyTab = new JPanel();
        // Only the split pane, the tabbed pane, the structure view and the hierarchy panel are
        // given; the other slots stay null because this test uses no other view.
        EditorView window = new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(structureTree)), null, null,
                hierarchyTab, null);
        // Ties the hierarchy view to the panel that was passed to the window as its hierarchy tab.
        window.setTabView(hierarchyTab, new HierarchyView(hierarchyTree));
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(window);
        AppContext.viewManager = viewManager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        AppContext.setProjectTemplateDir(dir.toString());
        CreateNewPrjCommand newProject = new CreateNewPrjCommand();
        // The reference model path names a file in the temporary folder that the test never
        // creates.
        newProject.setReferenceModelPath(dir.resolve("missing.asta").toString());
        newProject.execute();
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        // Both classes are created in this default namespace, cast to a package so it can own
        // them.
        UPackage owner = (UPackage) DefaultNamespaceProvider.getDefaultNamespace();
        // The classes are committed in one transaction and the generalization in a second, so the
        // later undo takes back only the generalization and leaves both classes in place.
        store.beginTransaction();
        UClass animal = new SimpleClass(store).createClass(owner, "Animal");
        UClass dog = new SimpleClass(store).createClass(owner, "Dog");
        store.commitTransaction();
        store.beginTransaction();
        // Animal is passed first and Dog second; the check below shows that the first argument
        // becomes the parent node in the hierarchy.
        new SimpleGeneralization(store).createGeneralization(animal, dog);
        store.commitTransaction();

        HierarchyTreeModel hierarchy = (HierarchyTreeModel) hierarchyTree.getModel();
        assertSame(hierarchy.getTreeNode(animal), hierarchy.getTreeNode(dog).getParent());
        StructureTreeModel structure = (StructureTreeModel) structureTree.getModel();
        // The structure tree still keeps Dog directly under its package, so the generalization
        // changes the hierarchy view alone.
        assertSame(structure.getTreeNode(owner), structure.getTreeNode(dog).getParent());

        // Undo reverts the last committed transaction, the generalization, after which Dog's
        // hierarchy node sits under the package node again.
        store.undo();
        assertSame(hierarchy.getTreeNode(owner), hierarchy.getTreeNode(dog).getParent());
    }
}

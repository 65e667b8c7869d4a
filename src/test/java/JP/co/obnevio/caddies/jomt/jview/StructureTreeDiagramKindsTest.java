/*
 * Creates a project with the same AppContext wiring the editor uses, runs the commands that make a
 * sequence diagram, a mind map and an ER diagram, then walks the structure tree's model to find
 * each diagram's node by the element its PresentationHolder wraps. A rename and a delete, each in
 * its own transaction, are then checked against the tree. The second test reruns the first to get
 * a filled project, clones a class and a diagram, and looks for the copies directly under the
 * root. tearDown empties the shared slots and restores the template directory.
 */
package JP.co.obnevio.caddies.jomt.jview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.jomt.jcontrol.CloneModelFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.Controller;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMindMapDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSequenceDiagramFromPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

/**
 * Diagrams of the kinds made from the project (sequence diagram, mind map, ER diagram) appear in
 * the structure tree under the element that owns them, the ER diagram under the ER model (its
 * default schema is not shown), and the tree follows a rename and a delete.
 */
class StructureTreeDiagramKindsTest {

    /**
     * JUnit gives each test a fresh temporary folder, used as the template directory and as the
     * folder of the reference model path.
     */
    @TempDir
    Path dir;

    /**
     * Read when the test instance is created, before the test changes the template directory, so
     * tearDown can put the earlier value back.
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
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void diagramsOfEachKindAreShownUnderTheirOwnerAndFollowRenameAndDelete() {
        MessageDialogs.setSuppressed(true);
        AppContext.modelManager = new ModelManager();
        StructureViewTree tree = new StructureViewTree();
        ViewManager viewManager = new ViewManager();
        // Only the split pane, the tabbed pane and the structure view are given, since the checks
        // only read the structure tree.
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null, null, null, null));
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

        // Each creation command runs with nothing preset; the sequence diagram and mind map are
        // found below among the default namespace's owned elements, and the ER diagram through the
        // command itself.
        CreateSequenceDiagramFromPrjCommand sequence = new CreateSequenceDiagramFromPrjCommand();
        sequence.execute();
        CreateMindMapDiagramFromPrjCommand mindMap = new CreateMindMapDiagramFromPrjCommand();
        mindMap.execute();
        CreateERDiagramFromPrjCommand er = new CreateERDiagramFromPrjCommand();
        er.execute();

        // ownedOf returns the first owned element of the given kind, or null if there is none.
        UDiagram sequenceDiagram = ownedOf(USequenceDiagram.class);
        UDiagram mindMapDiagram = ownedOf(UMindMapDiagram.class);
        TreeModel model = tree.getModel();
        Object root = model.getRoot();
        // Both diagrams are looked for among the root's direct children.
        assertNotNull(childOf(model, root, sequenceDiagram));
        assertNotNull(childOf(model, root, mindMapDiagram));
        Object erModel = childOf(model, root, DefaultNamespaceProvider.getERModel());
        // The ER diagram is looked for one level down, among the children of the ER model's node
        // rather than the root's.
        assertNotNull(childOf(model, erModel, er.getDiagram()));

        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        UDiagram renamed = mindMapDiagram;
        store.beginTransaction();
        // The rename runs in its own transaction; the tree is expected to show the new text once
        // it is committed.
        new SimpleDiagram(store, renamed).setName("Ideas");
        store.commitTransaction();
        // Renders the node as the tree would draw an unselected, collapsed, unfocused leaf in row
        // 0, and expects the new name.
        assertEquals("Ideas", tree.convertValueToText(childOf(model, root, renamed), false, false,
                true, 0, false));

        store.beginTransaction();
        // Deletes through the diagram's SimpleUml wrapper; after the commit childOf finds no node
        // for it under the root, so it returns null.
        SimpleUmlUtil.getSimpleUml(sequenceDiagram).remove();
        store.commitTransaction();
        assertNull(childOf(model, root, sequenceDiagram));
    }

    @Test
    void aClonedClassAndItsDiagramAreShownInTheTree() {
        // Uses the whole first test as setup, assertions included, so a failure there also fails
        // this test.
        diagramsOfEachKindAreShownUnderTheirOwnerAndFollowRenameAndDelete();
        JomtEntityStore store = AppContext.modelManager.getCurrentProject().doc;
        UPackage owner = (UPackage) DefaultNamespaceProvider.getDefaultNamespace();
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(owner, "Order");
        store.commitTransaction();
        CloneModelFromPrjCommand cloneClass = new CloneModelFromPrjCommand();
        cloneClass.setPresetElement(order);
        cloneClass.execute();
        UDiagram mindMap = ownedOf(UMindMapDiagram.class);
        CloneModelFromPrjCommand cloneDiagram = new CloneModelFromPrjCommand();
        cloneDiagram.setPresetElement(mindMap);
        cloneDiagram.execute();

        // The tree is reached through AppContext's main frame, because the first test kept its
        // tree in a local variable.
        TreeModel model = AppContext.viewManager.getMainFrame().getStructureView().getTree()
                .getModel();
        assertNotNull(childOf(model, model.getRoot(), cloneClass.getCopiedElement()));
        assertNotNull(childOf(model, model.getRoot(), cloneDiagram.getCopiedElement()));
    }

    /**
     * Returns the first element of the default namespace that is an instance of kind, or null; the
     * cast assumes every match is a UDiagram.
     */
    private static UDiagram ownedOf(Class<?> kind) {
        for (Object owned : DefaultNamespaceProvider.getDefaultNamespace().getAllOwnedElements()) {
            if (kind.isInstance(owned)) {
                return (UDiagram) owned;
            }
        }
        return null;
    }

    /**
     * Checks only the direct children of parent and matches the wrapped element by identity; it
     * returns null when no child matches, which is how the delete is checked. Each child must be a
     * DefaultMutableTreeNode holding a PresentationHolder, or the casts fail.
     */
    private static DefaultMutableTreeNode childOf(TreeModel model, Object parent, Object element) {
        for (int i = 0; i < model.getChildCount(parent); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) model.getChild(parent, i);
            if (((PresentationHolder) child.getUserObject()).getElement() == element) {
                return child;
            }
        }
        return null;
    }
}

/*
 * Drives the main window the program builds, through its components and commands as a user would,
 * and checks the model and views afterwards. setUp runs FrameSetupTask on the event thread,
 * creates a new project from a temporary template folder and adds the class Order with the
 * attribute total and the class diagram orders in one transaction. The tests find these in the
 * structure tree by identity. Much of the state lives in AppContext, so tearDown clears its
 * managers and restores the template folder and the dialog setting.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.DefaultCellEditor;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewContext;
import JP.co.obnevio.caddies.jomt.jview.TreeTable;
import JP.co.obnevio.caddies.jomt.jview.swing.TreeTablePane;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import unnamed.ClassPane;
import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * The project pane of the editor window the program sets up, with a new project holding a class
 * (with an attribute) and a class diagram: a double-click on the diagram's tree node opens it; a
 * name edited on the class's node renames the class; the alias tab lists the project; selecting
 * the class shows its pane in the property view, where a rename changes the class and can be
 * undone; a right-click on a diagram tab and its delete item remove the diagram and its tab.
 */
class FrameSetupTaskProjectPaneTest {

    @TempDir
    Path dir;

    /**
     * Read when the test instance is made, before setUp changes it, so tearDown can put the folder
     * back.
     */
    private final String templateDir = AppContext.getProjectTemplateDir();

    private EditorView editor;

    private UClassifier order;

    private UDiagram diagram;

    @BeforeEach
    void setUp() throws Exception {
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        // FrameSetupTask is run as a Runnable on the event thread; invokeAndWait returns once it
        // has finished, so the view manager and main frame used below are in place.
        SwingUtilities.invokeAndWait(new FrameSetupTask(new Jude(), new String[0]));
        MessageDialogs.setSuppressed(true);
        // New projects are made from the empty temporary folder, and the reference model path
        // names a file that does not exist there.
        AppContext.setProjectTemplateDir(dir.toString());
        CreateNewPrjCommand newProject = new CreateNewPrjCommand();
        newProject.setReferenceModelPath(dir.resolve("missing.asta").toString());
        newProject.execute();
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        store.beginTransaction();
        // The class, its attribute and the diagram are made inside one committed transaction.
        order = new SimpleClass(store).createClass(DefaultNamespaceProvider.getDefaultNamespace(),
                "Order");
        new SimpleAttribute(store).createAttribute(order, null, "total");
        SimpleDiagram simple = new SimpleDiagram(store);
        diagram = simple.createDiagram(DefaultNamespaceProvider.getDefaultNamespace());
        // setDiagramType and setName act on the diagram this SimpleDiagram just created, which the
        // alias test later finds as orders.
        simple.setDiagramType("Class Diagram");
        simple.setName("orders");
        store.commitTransaction();
        editor = AppContext.viewManager.getMainFrame();
    }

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
        AppContext.setProjectTemplateDir(templateDir);
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void doubleClickOnADiagramNodeOpensIt() {
        JTree tree = editor.getStructureView().getTree();
        // expandRow(0) shows the root's children; rowOf only sees visible rows.
        tree.expandRow(0);
        // The press and release select the row (the tree's own handling, which needs a screen).
        tree.setSelectionRow(rowOf(tree, diagram));
        Rectangle row = tree.getRowBounds(rowOf(tree, diagram));
        // The click count of 2 makes this a double-click; the point lies 5 and 3 pixels inside the
        // row's bounds.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0L, 0, row.x + 5,
                row.y + 3, 2, false, MouseEvent.BUTTON1));

        assertSame(diagram, AppContext.viewManager.getCurrentDiagramView().getDiagram());
    }

    @Test
    void nameEditedOnATreeNodeRenamesItsElement() throws Exception {
        JTree tree = editor.getStructureView().getTree();
        // on the event thread, as typing is: the editor's text may not be set beside it
        SwingUtilities.invokeAndWait(() -> {
            tree.expandRow(0);
            tree.setSelectionRow(rowOf(tree, order));
            // Editing needs an editable tree; startEditingAtPath puts the cell editor on the row,
            // and its text field then gets the new name.
            tree.setEditable(true);
            tree.startEditingAtPath(tree.getPathForRow(rowOf(tree, order)));
            ((JTextField) ((DefaultCellEditor) tree.getCellEditor()).getComponent()).setText("Invoice");

            // stopEditing hands the field's value back, and that is what renames the class.
            tree.stopEditing();
        });

        assertEquals("Invoice", order.getNameString());
        // The row's text, as the tree converts it for display, shows the new name too.
        assertEquals("Invoice", tree.convertValueToText(
                tree.getPathForRow(rowOf(tree, order)).getLastPathComponent(), false, false, true,
                0, false));
    }

    @Test
    void aliasTabListsTheProject() {
        // The editor's view component is the alias pane, a TreeTable whose tree must be expanded
        // before the class and diagram rows exist.
        JTable table = ((TreeTablePane) editor.getViewComponent()).getTreeTable();
        ((TreeTable) table).getTree().expandRow(0);

        assertEquals(4, table.getColumnCount());
        // Three rows: the root, then Order and orders; column 0 holds the element's name.
        assertEquals(3, table.getRowCount());
        assertEquals("Order", table.getValueAt(1, 0).toString());
        assertEquals("orders", table.getValueAt(2, 0).toString());
    }

    @Test
    void selectedClassIsShownInThePropertyViewWhereARenameCanBeUndone() {
        JTree tree = editor.getStructureView().getTree();
        tree.expandRow(0);
        // Selecting the class's row alone brings its ClassPane to the front of the property view's
        // tabs.
        tree.setSelectionRow(rowOf(tree, order));

        PropertyViewContext propertyView = editor.getPropertyView();
        JTabbedPane tabs = propertyView.getPropertyViewPanel().getTabbedPane();
        ClassPane pane = assertInstanceOf(ClassPane.class, tabs.getSelectedComponent());
        assertArrayEquals(new Object[] {"total"}, pane.getAttributes().toArray());
        // findField takes the first text field in depth-first order, which here is the class name.
        JTextField name = findField(pane);
        assertEquals("Order", name.getText());

        name.setText("Invoice");
        // postActionEvent fires the field's action listeners as Enter would, and the rename is
        // applied at once.
        name.postActionEvent();
        assertEquals("Invoice", order.getNameString());

        // The Undo command reverts the rename as one step.
        new CommandAction("Undo").actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Undo"));
        assertEquals("Order", order.getNameString());
    }

    @Test
    void deleteFromTheMenuOfADiagramTabRemovesTheDiagramAndItsTab() {
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        // Opening the diagram adds its tab to the tabbed pane on the right of the divider pane.
        open.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
        open.execute();
        JTabbedPane viewTabs = (JTabbedPane) editor.getDividerPane().getRightComponent();
        // The pane is sized and laid out by hand so getBoundsAt gives a real tab rectangle to
        // press on.
        viewTabs.setSize(600, 400);
        viewTabs.doLayout();
        Rectangle tab = viewTabs.getBoundsAt(0);
        // A right-button press flagged as a popup trigger, 5 pixels inside the first tab, comes
        // before the delete command runs.
        viewTabs.dispatchEvent(new MouseEvent(viewTabs, MouseEvent.MOUSE_PRESSED, 0L,
                InputEvent.BUTTON3_DOWN_MASK, tab.x + 5, tab.y + 5, 1, true, MouseEvent.BUTTON3));

        new CommandAction("DeleteDiagramFromEditorTab").actionPerformed(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, "DeleteDiagramFromEditorTab"));

        // The diagram leaves the project's store and its tab closes.
        assertFalse(AppContext.modelManager.getCurrentProject().doc.contains(diagram));
        assertEquals(0, viewTabs.getTabCount());
    }

    /**
     * Returns the first visible row whose node holds element, compared by identity, or -1 when it
     * is not shown; each node's user object is cast to PresentationHolder.
     */
    private static int rowOf(JTree tree, Object element) {
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = tree.getPathForRow(i).getLastPathComponent();
            if (((PresentationHolder) ((DefaultMutableTreeNode) node).getUserObject())
                    .getElement() == element) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches the components depth first and returns the first JTextField, or null when the
     * container has none at any depth.
     */
    private static JTextField findField(java.awt.Container container) {
        for (java.awt.Component child : container.getComponents()) {
            if (child instanceof JTextField) {
                return (JTextField) child;
            }
            if (child instanceof java.awt.Container) {
                JTextField field = findField((java.awt.Container) child);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }
}

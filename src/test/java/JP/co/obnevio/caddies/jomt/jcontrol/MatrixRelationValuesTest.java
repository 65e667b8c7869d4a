/*
 * Builds a project of four classes with two dependencies, and a matrix of one row and four columns
 * whose cells take their values from those dependencies. The first test reads the cell values
 * straight from the diagram. The others open the matrix in an editor window through
 * OpenMatrixEditorCommand and run Copy, Paste, Undo, delete-from-model and File > New as
 * CommandActions. makeMatrix fills the matrix, store, row and column fields that the tests and
 * openMatrix share. tearDown clears SimpleUmlUtil's store, the current project and every
 * AppContext global, since these are static.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableList;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import unnamed.CommandAction;
import unnamed.KeyActionTarget;

/**
 * The value cells of a matrix made from the project, built as CreateMatrixDiagramFromPrjCommand
 * builds them, take the dependencies between their row's and column's elements in either
 * direction: the CRUD letters of a dependency's name, "R" for a dependency whose name has none,
 * nothing where no dependency joins them, nor where a row meets its own column. Edit > Copy with
 * the matrix open in front copies the selected cells; Edit > Paste and Undo show in its table.
 * Deleting the open matrix from the model, or File > New, closes its tab.
 */
class MatrixRelationValuesTest {

    /**
     * Also resets SimpleUmlUtil's store, which makeMatrix sets, so the next test starts from its
     * own project.
     */
    @AfterEach
    void tearDown() {
        SimpleUmlUtil.setEntityStore(null);
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.pasteSupport = null;
        AppContext.preferences = null;
        AppContext.controller = null;
        AppContext.umlProfileManager = null;
    }

    /**
     * The matrix diagram built by makeMatrix.
     */
    private UMatrixDiagram matrix;

    /**
     * The store that holds the matrix; File > New is checked by comparing the current project's
     * store to it by identity.
     */
    private JomtEntityStore project;

    /**
     * Header presentations for the rows; the only row is Order.
     */
    private IUPresentation[] rows;

    /**
     * Header presentations for the columns, in the order Customer, Item, Stock, Order.
     */
    private IUPresentation[] columns;

    @Test
    void cellsShowTheDependenciesBetweenTheirElements() {
        makeMatrix();

        // Values are keyed by getValueCellKey of a row and a column.
        Map values = matrix.getValueCellMap();
        // Order to Customer has a dependency named "CU", from the row to the column, so the cell
        // shows "CU".
        assertEquals("CU", values.get(MatrixUtilities.getValueCellKey(rows[0], columns[0])));
        // Item to Order has an unnamed dependency, running from the column to the row, so the cell
        // shows "R".
        assertEquals("R", values.get(MatrixUtilities.getValueCellKey(rows[0], columns[1])));
        // the row's own column stays empty
        assertEquals(2, values.size());
    }

    /**
     * Makes a project whose matrix holds the row Order and the columns Customer, Item, Stock and
     * Order, with a dependency named "CU" from Order to Customer and one without a name from Item
     * to Order.
     */
    private void makeMatrix() {
        // A fresh project's store; its PROJECT_MODEL root owns the classes made below.
        JomtEntityStore store = new Project().doc;
        SimpleUmlUtil.setEntityStore(store);
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        // Classes, dependencies, header cells, value cells and the diagram are all made in one
        // transaction.
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(root, "Order");
        UClass customer = new SimpleClass(store).createClass(root, "Customer");
        UClass item = new SimpleClass(store).createClass(root, "Item");
        UClass stock = new SimpleClass(store).createClass(root, "Stock");
        SimpleDependency named = new SimpleDependency(store);
        named.createDependency(order, customer);
        named.setName("CU");
        new SimpleDependency(store).createDependency(item, order);
        // Header presentations for the given elements: one list for the rows, one for the columns.
        List rowCells = MatrixUtilities.setTotalPresentation(store, null, List.of(order), false);
        List columnCells = MatrixUtilities.setTotalPresentation(store, null,
                List.of(customer, item, stock, order), false);
        rows = (IUPresentation[]) rowCells.toArray(new IUPresentation[0]);
        columns = (IUPresentation[]) columnCells.toArray(new IUPresentation[0]);
        // Value-cell presentations for the rows against the columns, made before the diagram that
        // holds them.
        IUPresentation[] cells = MatrixUtilities.createValueCellPresentations(store, rows, columns);
        // The diagram takes the columns before the rows.
        matrix = (UMatrixDiagram) new SimpleMatrixDiagram(store)
                .createDiagram(root, columns, rows, cells);

        // Fills the value cells from the dependencies; it runs before the commit, so the values
        // belong to the same transaction.
        MatrixUtilities.setRelationValues(matrix, cells);
        store.commitTransaction();
        project = store;
    }

    @Test
    void editCopyWithAMatrixInFrontPutsItsSelectedCellsOnTheClipboard() throws Exception {
        // Selects cell (0, 0); the second call, with its last flag true, extends the selection to
        // (0, 1), so both cells of row 0 are selected.
        KeyActionTarget table = openMatrix();
        table.changeSelection(0, 0, false, false);
        table.changeSelection(0, 1, false, true);

        run("CopyInProfessional");

        // Text is copied with cells separated by tabs and each row ending in a newline: "CU", tab,
        // "R", newline.
        assertEquals("CU\tR\n", AppContext.pasteSupport.getContents(null)
                .getTransferData(DataFlavor.stringFlavor));
        // The clipped objects are the cell values themselves, in column order.
        assertEquals(List.of("CU", "R"), ImmutableList.copyOf(AppContext.pasteSupport.getClippedObjects()));
    }

    @Test
    void editPasteIntoTheOpenMatrixAndItsUndoShowInTheTable() throws Exception {
        KeyActionTarget table = openMatrix();
        // as the program does once the project is open: the views follow its changes
        AppContext.preferences = new ProjectSettings();
        Controller controller = new Controller();
        controller.setProject(AppContext.modelManager.getCurrentProject());
        controller.projectOpened();
        // Copies the "CU" cell, then selects (0, 2), Order against Stock, which is empty because
        // no dependency joins them.
        table.changeSelection(0, 0, false, false);
        run("CopyInProfessional");
        table.changeSelection(0, 2, false, false);

        run("Paste");
        assertEquals("CU", table.getValueAt(0, 2));
        run("Undo");
        // After undo the pasted cell shows an empty string rather than null.
        assertEquals("", table.getValueAt(0, 2));
    }

    @Test
    void deletingTheOpenMatrixFromTheModelClosesItsTab() {
        openMatrix();
        // The delete command targets only the matrix.
        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setTargets(Set.of(matrix));
        AppContext.preferences = new ProjectSettings();
        // Dialogs are suppressed only while the delete runs.
        MessageDialogs.setSuppressed(true);

        delete.execute();
        MessageDialogs.setSuppressed(false);
        assertFalse(project.contains(matrix));
        // No view is left open, so the matrix's tab has been closed.
        assertEquals(List.of(), AppContext.viewManager.getOpenViews());
    }

    @Test
    void fileNewClosesTheOpenMatrixOfTheProjectLeft() {
        openMatrix();
        AppContext.preferences = new ProjectSettings();
        MessageDialogs.setSuppressed(true);
        // File > New needs the profile manager and a controller that knows the open project.
        AppContext.umlProfileManager = UMLProfileManager.instance();
        AppContext.controller = new Controller();
        AppContext.controller.setProject(AppContext.modelManager.getCurrentProject());
        AppContext.controller.projectOpened();

        run("CreateNewPrj");
        MessageDialogs.setSuppressed(false);
        // Compared by identity: File > New must have replaced the project's store.
        assertFalse(AppContext.modelManager.getCurrentProject().doc == project);
        assertEquals(List.of(), AppContext.viewManager.getOpenViews());
    }

    /**
     * Fires the named command the way a menu item does, with a throwaway panel as the event
     * source.
     */
    private static void run(String action) {
        new CommandAction(action).actionPerformed(new ActionEvent(new JPanel(),
                ActionEvent.ACTION_PERFORMED, action));
    }

    /** Opens the matrix in the editor window as the program does. */
    private KeyActionTarget openMatrix() {
        makeMatrix();
        ModelManager manager = new ModelManager();
        // Wraps the store built by makeMatrix in a project and makes it current.
        manager.setProject(new Project(project));
        AppContext.modelManager = manager;
        AppContext.pasteSupport = new PasteSupport();
        ViewManager viewManager = new ViewManager();
        // Only the parts of the editor window that opening a matrix uses are supplied; the rest
        // are null.
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        OpenMatrixEditorCommand open = new OpenMatrixEditorCommand();
        open.setDiagram(matrix);
        open.execute();
        // Opening the matrix makes a DiagramView2 current; the target of its editor panel is the
        // table the tests select in and read.
        DiagramView2 view = (DiagramView2) viewManager.getCurrentView();
        return view.getEditorPanel().getActionContext().getTarget();
    }
}

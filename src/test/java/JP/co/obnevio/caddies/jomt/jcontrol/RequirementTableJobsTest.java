/*
 * Exercises the requirement table from menu command to Swing view: the
 * CreateRequirementTableFromPrj action builds a table in the model root, a TableView opened over
 * it adds requirements through its popup item, and Undo, DeleteFromModelCommand and leaving the
 * project are checked against the entity store and the view manager's open views. setUp installs a
 * fresh project, controller, settings and view manager in AppContext and registers the view
 * manager as the store's entity listener; tearDown clears them again. The helpers find the table
 * by scanning the store and read its rows back as the model elements they show.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TableView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;

/**
 * A requirement table made from the menu lists the requirements its package holds; from its
 * view's popup a requirement is added (below the rows into the table's package, on a row into
 * that row's requirement), gets its row selected at once, and is undone. The view of a table
 * closes when the table is deleted or its project left.
 */
class RequirementTableJobsTest {

    private JomtEntityStore store;

    private UModel root;

    @BeforeEach
    void setUp() {
        // Dialogs are suppressed so that commands run without showing a message dialog; tearDown
        // turns this back off.
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        store = project.doc;
        // Registered before any command runs, so the view manager hears of every change the tests
        // make to the store.
        store.addEntityListener(AppContext.viewManager);
        root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        SimpleUmlUtil.setEntityStore(store);
    }

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.viewManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void menuItemMakesTableOfTheRequirementsItsPackageHolds() {
        // R2 sits in package p and R3 inside R2, while C is a plain class, so the table must reach
        // requirements at every depth below the root and leave other classes out.
        store.beginTransaction();
        UClass first = PresentationInitializer.createRequirement(store, root, "R1");
        UPackage pkg = new SimplePackage(store).createPackage(root, "p");
        UClass second = PresentationInitializer.createRequirement(store, pkg, "R2");
        UClass inner = PresentationInitializer.createRequirement(store, second, "R3");
        PresentationInitializer.createClass(store, pkg, "C");
        store.commitTransaction();

        // The command string carries a %false suffix. This is the first requirement table, so its
        // name ends in 0.
        run("CreateRequirementTableFromPrj%false");

        UModelElementTable table = table();
        assertEquals("Requirement Table0", table.getNameString());
        assertSame(root, table.getNamespace());
        // The list is compared in order, so row order is part of the check, and C is not among the
        // rows.
        assertEquals(List.of(first, second, inner), rowModels(table));
    }

    @Test
    void popupAddsRequirementWithItsRowSelectedAndUndoRemovesIt() {
        run("CreateRequirementTableFromPrj%false");
        TableView view = openView(table());
        // The JTable behind the view is kept so that its row count and selection can be read after
        // each click.
        JTable swingTable = view.getSwingView().getActionContext().getTarget();

        // With no row selected, the new requirement goes into the table's namespace, the root,
        // becomes row 0 and is selected at once.
        clickPopupItem(view);
        UClass added = (UClass) rowModels(table()).get(0);
        assertSame(root, added.getNamespace());
        assertEquals(1, swingTable.getRowCount());
        assertArrayEquals(new int[] {0}, swingTable.getSelectedRows());

        // The second click comes while row 0 is still selected, so the new requirement is made
        // inside the first one and lands at row 1.
        clickPopupItem(view);
        UClass child = (UClass) rowModels(table()).get(1);
        assertSame(added, child.getNamespace());
        assertArrayEquals(new int[] {1}, swingTable.getSelectedRows());

        // Undo takes back only the last addition: the child's row goes, and the first
        // requirement's row stays.
        run("Undo");
        assertEquals(1, swingTable.getRowCount());
        assertFalse(store.contains(child));
    }

    @Test
    void tableViewsCloseWhenTheirTableIsDeletedOrTheProjectLeft() {
        run("CreateRequirementTableFromPrj%false");
        // Deleting the table through the command must close the view that was opened over it.
        TableView deleted = openView(table());
        DeleteFromModelCommand delete = new DeleteFromModelCommand();
        delete.setTargets(Collections.singleton(table()));
        delete.execute();
        assertFalse(AppContext.viewManager.getOpenViews().contains(deleted));

        // The first table is gone, so table() now finds this new one, and its fresh view tests the
        // project-leaving path.
        run("CreateRequirementTableFromPrj%false");
        TableView kept = openView(table());
        // The controller is pointed at the current project before its editor session ends; ending
        // the session must close the remaining table view.
        AppContext.controller.setProject(AppContext.modelManager.getCurrentProject());
        AppContext.controller.endEditorSession();
        assertFalse(AppContext.viewManager.getOpenViews().contains(kept));
    }

    /**
     * The view is built before the view manager opens it; the tests then reach its Swing table and
     * popup through it.
     */
    private TableView openView(UModelElementTable table) {
        TableView view = new TableView(table, null);
        view.buildView();
        AppContext.viewManager.open(view);
        return view;
    }

    /**
     * A fresh popup is built on each call, and any item whose action command matches is clicked;
     * if none matches nothing is added, and the row checks that follow fail.
     */
    private void clickPopupItem(TableView view) {
        for (Component item : view.createPopupMenu().getComponents()) {
            if ("CreateRequirementFromTable".equals(((JMenuItem) item).getActionCommand())) {
                ((JMenuItem) item).doClick();
            }
        }
    }

    /**
     * Returns the first UModelElementTable among the store's entities, or null when there is none;
     * the tests here hold one table at a time.
     */
    private UModelElementTable table() {
        for (Object entity : store.getAllEntities()) {
            if (entity instanceof UModelElementTable) {
                return (UModelElementTable) entity;
            }
        }
        return null;
    }

    /**
     * Maps each row presentation to its model element, keeping row order, so the tests compare
     * rows with the requirements themselves.
     */
    private List<Object> rowModels(UModelElementTable table) {
        List<Object> models = new ArrayList<Object>();
        for (Object row : table.getPresentations()) {
            models.add(((UTableRowPresentation) row).getModel());
        }
        return models;
    }

    private void run(String action) {
        new CommandAction(action).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, action));
    }
}

/*
 * Drives undo and redo through CommandAction, the path a menu item's ActionEvent takes, against a
 * project installed in the static AppContext. The first test makes a class in one committed
 * transaction, then checks that Undo takes it out of the entity store and Redo puts it back. The
 * second opens a matrix diagram in an editor window and checks that undoing the matrix's creation
 * also drops the open view and its tab. Each test sets AppContext fields, and tearDown clears
 * them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.CommandAction;

/**
 * Redo, as its menu item runs it, puts back the change that undo took back. Undo closes the tab
 * of a matrix it takes away.
 */
class RedoCommandTest {

    @AfterEach
    void tearDown() {
        // The project and the static AppContext references are reset after each test, so no test
        // sees another's model or views.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
    }

    @Test
    void redoPutsBackWhatUndoTookBack() throws Exception {
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // Creating the class between begin and commit makes it one committed step, which the Undo
        // below takes back.
        store.beginTransaction();
        // The class goes into the project's model root, looked up by PROJECT_MODEL and cast to
        // UModel as its namespace.
        UClass order = new SimpleClass(store).createClass(
                (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL), "Order");
        store.commitTransaction();

        // Undo and Redo run as command names through the menu path, not as store calls, so the
        // command dispatch is covered as well.
        run("Undo");
        assertFalse(store.contains(order));
        run("Redo");
        assertTrue(store.contains(order));
    }

    @Test
    void undoClosesTheTabOfTheMatrixItTakesAway() {
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        // The three empty presentation arrays give the matrix no presentations to start from.
        UMatrixDiagram matrix = (UMatrixDiagram) new SimpleMatrixDiagram(store).createDiagram(
                (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL),
                new IUPresentation[0], new IUPresentation[0], new IUPresentation[0]);
        store.commitTransaction();
        // The split pane stands as the main window; the assertions read the tab pane back as its
        // right component, so EditorView must place it there.
        JSplitPane window = new JSplitPane();
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setMainFrame(new EditorView(window, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        // Opening through the command, as the program does, is what adds the one tab checked next.
        OpenMatrixEditorCommand open = new OpenMatrixEditorCommand();
        open.setDiagram(matrix);
        open.execute();
        assertEquals(1, ((JTabbedPane) window.getRightComponent()).getTabCount());

        // The matrix's creation is the last committed step, so Undo removes it; the view must go
        // too, leaving both the open views and the tabs empty.
        run("Undo");
        assertTrue(AppContext.viewManager.getOpenViews().isEmpty());
        assertEquals(0, ((JTabbedPane) window.getRightComponent()).getTabCount());
    }

    /**
     * Wraps the command name in an ActionEvent from a throwaway panel, as a menu item fires it;
     * the same string names the CommandAction and is the event's command.
     */
    private static void run(String command) {
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }
}

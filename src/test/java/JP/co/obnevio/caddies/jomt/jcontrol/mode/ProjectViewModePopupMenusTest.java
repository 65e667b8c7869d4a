/*
 * Checks the popup menus of the project tree from two sides. One test reads the edition's resource
 * properties. It requires every name a menu key lists to be a separator, a key of its own, or the
 * action command of a command that CommandManager can build. The other starts the application
 * frame on the Swing thread and creates a project and a class diagram. It gives the diagram's
 * canvas the focus, right-clicks a class row in the structure tree and clicks the popup's
 * attribute item, expecting the attribute on that class. tearDown puts back every AppContext field
 * and the template folder the second test changes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.FrameSetupTask;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import unnamed.CommandManager;
import unnamed.DefaultViewSettings;

/**
 * Every item of the project tree's popup menus and of the editor tab menu runs a command that
 * exists: each name a menu lists is a submenu of its own or the action command of a command. A
 * right-click on a row of the structure tree makes the popup's items work on that row, also when
 * a diagram had the focus.
 */
class ProjectViewModePopupMenusTest {

    /**
     * A fresh temporary folder for each test; the second test makes it the project template
     * folder.
     */
    @TempDir
    Path dir;

    /**
     * The template folder in force when the test object is made; tearDown restores it after the
     * second test replaces it.
     */
    private final String templateDir = AppContext.getProjectTemplateDir();

    /**
     * Clears each AppContext field either test can set and restores the template folder, so no
     * frame, project or manager reaches later tests.
     */
    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.widgetFactory = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.umlProfileManager = null;
        AppContext.setProjectTemplateDir(templateDir);
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void everyMenuItemRunsACommand() {
        // Some commands read the current project when they are made.
        AppContext.modelManager = new ModelManager();
        AppContext.modelManager.setProject(new Project());
        Properties resources = AppEdition.getResources();
        int menus = 0;
        // Only menu keys are read: any key starting with projectview.popupmenu. and the editor tab
        // menu key. Keys ending in .label or .key are passed over.
        for (String key : resources.stringPropertyNames()) {
            if (!(key.startsWith("projectview.popupmenu.") || key.equals("editortab.popupmenu"))
                    || key.endsWith(".label") || key.endsWith(".key")) {
                continue;
            }
            menus++;
            // The value is a whitespace-separated list. "-" is a separator, and a name that is
            // itself a property key is a submenu and is not looked up as a command. Every other
            // name must yield a command; for a value "A - B", both A and B are checked unless
            // either is a key.
            for (String name : resources.getProperty(key).trim().split("\\s+")) {
                if (!name.equals("-") && resources.getProperty(name) == null) {
                    assertNotNull(CommandManager.getCommandWithArgument(name), key + ": " + name);
                }
            }
        }
        // More than 50 menus must have been read, so a changed key prefix or an empty resource set
        // cannot let the loop pass with nothing checked.
        assertTrue(menus > 50);
    }

    @Test
    void rightClickOnARowMakesThePopupWorkOnIt() throws Exception {
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        // invokeAndWait runs the frame setup on the Swing thread and returns once it is done, so
        // the frame exists before the project is created.
        SwingUtilities.invokeAndWait(new FrameSetupTask(new Jude(), new String[0]));
        MessageDialogs.setSuppressed(true);
        // The new project is made with the empty temporary folder as its template folder and a
        // reference model path to a file that does not exist there.
        AppContext.setProjectTemplateDir(dir.toString());
        CreateNewPrjCommand newProject = new CreateNewPrjCommand();
        newProject.setReferenceModelPath(dir.resolve("missing.asta").toString());
        newProject.execute();
        EntityStore store = AppContext.modelManager.getCurrentProject().doc;
        // The class and the diagram are created inside one store transaction.
        store.beginTransaction();
        UClassifier order = new SimpleClass(store)
                .createClass(DefaultNamespaceProvider.getDefaultNamespace(), "Order");
        SimpleDiagram simple = new SimpleDiagram(store);
        UDiagram diagram = simple.createDiagram(DefaultNamespaceProvider.getDefaultNamespace());
        simple.setDiagramType("Class Diagram");
        store.commitTransaction();
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
        // The editor opens on the Swing thread, then the canvas is given the focus; the assertion
        // makes sure the diagram held the focus before the right-click.
        SwingUtilities.invokeAndWait(open::execute);
        Component canvas = AppContext.viewManager.getCurrentDiagramView().getCanvas();
        SwingUtilities.invokeAndWait(canvas::requestFocusInWindow);
        assertEquals(canvas, waitForFocus(canvas));

        JTree tree = AppContext.viewManager.getMainFrame().getStructureView().getTree();
        // Expanding the first row shows the rows below it, where rowOf looks for the class; the
        // row bounds give a point inside it at (row.x+5, row.y+3).
        tree.expandRow(0);
        Rectangle row = tree.getRowBounds(rowOf(tree, order));
        // Press, release and click with button 3 and the popup-trigger flag set, each on the Swing
        // thread, make a right-click on the class row.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                MouseEvent.MOUSE_CLICKED}) {
            SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(new MouseEvent(tree, id, 0L,
                    InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 3, 1, true,
                    MouseEvent.BUTTON3)));
        }
        // The return value is not checked; the call only waits up to two seconds for the focus to
        // reach the tree before the popup is searched.
        waitForFocus(tree);
        JMenuItem create = null;
        // The shown popup lies on the menu selection path; its entries are cast to JMenuItem and
        // searched for the action command CreateAttributeFromPrj.
        for (MenuElement shown : MenuSelectionManager.defaultManager().getSelectedPath()) {
            for (MenuElement entry : shown.getSubElements()) {
                if ("CreateAttributeFromPrj".equals(((JMenuItem) entry).getActionCommand())) {
                    create = (JMenuItem) entry;
                }
            }
        }
        // Clicking the item runs its command, then clearing the selection path closes the popup.
        SwingUtilities.invokeAndWait(create::doClick);
        SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);

        // One structural feature on Order shows the command worked on the right-clicked row and
        // not on the diagram that held the focus.
        assertEquals(1, order.getStructuralFeatures().size());
    }

    /** @return the focus owner once it is the component, or after two seconds */
    private static Component waitForFocus(Component component) throws Exception {
        KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Polls every 50 ms, at most 40 times, because a focus change arrives later through the
        // event queue.
        for (int i = 0; i < 40 && focus.getPermanentFocusOwner() != component; i++) {
            Thread.sleep(50);
        }
        return focus.getPermanentFocusOwner();
    }

    private static int rowOf(JTree tree, Object element) {
        // Walks only the visible rows, so the class must already be expanded into view. Each row's
        // user object is a PresentationHolder whose element is compared by identity, and an
        // AssertionError follows when no row matches.
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = tree.getPathForRow(i).getLastPathComponent();
            if (((PresentationHolder) ((DefaultMutableTreeNode) node).getUserObject())
                    .getElement() == element) {
                return i;
            }
        }
        throw new AssertionError("no row of " + element);
    }
}

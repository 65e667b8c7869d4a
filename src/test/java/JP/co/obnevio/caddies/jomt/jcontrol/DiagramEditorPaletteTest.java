/*
 * Builds an editor frame around a split pane, opens a class diagram in it with
 * OpenDiagramEditorCommand, and drives the diagram's mode tool bar by finding its toggle buttons
 * by action command and clicking them. A synthetic mouse press and release on the canvas then
 * makes an element, and the peer is zoomed. openClassDiagram fills the static AppContext fields
 * the editor works from, and tearDown clears them after each test. A second test reads the tool
 * bar lists from the edition's resources and loads every mode they name by reflection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingDiagramEditorPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.DefaultViewSettings;

/**
 * An opened diagram's tab is the editor peer's frame: its mode tool bar of the diagram's kind
 * puts the canvas in the mode a button names, and that mode makes its element at a click; the
 * canvas goes back to the default mode through its button; zooming the peer scales the view.
 */
class DiagramEditorPaletteTest {

    /**
     * The editor frame is built around this pane, so the opened canvas has to end up inside it,
     * and findButton searches it for the tool bar buttons.
     */
    private final JSplitPane window = new JSplitPane();

    /**
     * Resets the static AppContext references that openClassDiagram sets and turns message
     * suppression back off, so no test inherits another's project, managers or preferences.
     */
    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void paletteButtonSetsTheModeThatMakesItsElementAtAClick() {
        DiagramView view = openClassDiagram();
        DiagramCanvas canvas = view.getCanvas();
        // Being a descendant of the pane shows the diagram was opened in the frame built around
        // it, not in a window of its own.
        assertTrue(SwingUtilities.isDescendingFrom(canvas, window));
        assertEquals("DefaultMode", canvas.getModeName());

        // findButton returns null when no button carries this command, so a missing button fails
        // here with a NullPointerException on doClick.
        JToggleButton create = findButton(window, "SetMode%CreatePackageMode");
        create.doClick();

        assertEquals("CreatePackageMode", canvas.getModeName());
        assertTrue(create.isSelected());
        // The canvas was sized to 600 by 400, so (120, 80) lies inside it.
        click(canvas, 120, 80);
        List<Object> packages = new ArrayList<Object>();
        // Only package presentations are counted, since the diagram may hold other presentations,
        // and exactly one is expected.
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (presentation instanceof PackagePresentation) {
                packages.add(presentation);
            }
        }
        assertEquals(1, packages.size());
        // A tolerance of 1.0 lets the new package's x differ from the click's x of 120 by at most
        // one unit.
        assertEquals(120, ((PackagePresentation) packages.get(0)).getLocation().x, 1.0);

        // Clicking the default mode button must also deselect the create button, so the mode
        // buttons act as one group.
        findButton(window, "SetMode%DefaultMode").doClick();
        assertEquals("DefaultMode", canvas.getModeName());
        assertTrue(!create.isSelected());

        ((SwingDiagramEditorPeer) view.getPeer()).zoom(2.0, false);
        // Zooming by 2.0 must leave the view's scale at 2.0, within 0.0001.
        assertEquals(2.0, view.getScale(), 0.0001);
        assertNotNull(view.getOverlayMap(false));
    }

    /** Every palette button names a mode that the SetMode command can make. */
    @Test
    void everyPaletteModeIsAModeClass() throws Exception {
        // Each resource key ending in "_modetoolbar" holds a whitespace-separated list of tool bar
        // entries; all other keys are skipped.
        Properties resources = AppEdition.getResources();
        for (String key : resources.stringPropertyNames()) {
            if (!key.endsWith("_modetoolbar")) {
                continue;
            }
            for (String entry : resources.getProperty(key).split("\\s+")) {
                // An entry such as "SetMode%CreatePackageMode" names the class CreatePackageMode
                // in DiagramMode's package; DefaultMode is left out of this check.
                if (entry.startsWith("SetMode%") && !entry.equals("SetMode%DefaultMode")) {
                    Class<?> mode = Class.forName(DiagramMode.class.getPackage().getName() + "."
                            + entry.substring("SetMode%".length()));
                    // The entry is the failure message, so a failing run names the tool bar entry
                    // at fault; Class.forName and the no-argument constructor also fail the test
                    // by throwing.
                    assertTrue(DiagramMode.class.isAssignableFrom(mode), entry);
                    mode.getDeclaredConstructor().newInstance();
                }
            }
        }
    }

    /**
     * Dialogs are suppressed, and preferences, model manager and view manager are filled in before
     * execute, because the command is handed only the view info.
     */
    private DiagramView openClassDiagram() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // The store is registered with SimpleUmlUtil before any element is made, so the package
        // and diagram are created in this project's store.
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        // The diagram type picks the kind of diagram, and with it the mode tool bar the test looks
        // for.
        simpleDiagram.setDiagramType("Class Diagram");
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(window, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        AppContext.controlManager = new ControlManager();
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
        open.execute();
        DiagramView view = viewManager.getCurrentDiagramView();
        // The frame is never shown or laid out, so the canvas gets its size here, or the click
        // point would fall outside it.
        view.getCanvas().setSize(600, 400);
        return view;
    }

    /**
     * Depth-first search that returns the first toggle button whose action command matches, or
     * null. A toggle button is itself a container, but the match is tested before descending.
     */
    private static JToggleButton findButton(Container container, String command) {
        for (Component child : container.getComponents()) {
            if (child instanceof JToggleButton
                    && command.equals(((JToggleButton) child).getActionCommand())) {
                return (JToggleButton) child;
            }
            if (child instanceof Container) {
                JToggleButton found = findButton((Container) child, command);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Sends a press with button 1 held and a release with no modifiers, both at (x, y) with a
     * click count of 1 and no clicked event. dispatchEvent delivers them on the calling thread.
     */
    private static void click(Component canvas, int x, int y) {
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L,
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1,
                false, MouseEvent.BUTTON1));
    }
}

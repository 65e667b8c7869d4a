/*
 * Each test builds a fresh project and editor in openProject, opens a diagram through a menu
 * command, and draws a shape. It draws by pressing a palette toggle button, found by its action
 * command, and sending synthetic mouse events to the canvas. The right-click goes through mouse,
 * which runs the dispatch on the event dispatch thread; without a screen, showing the popup
 * throws, and that throw is recorded in the shown flag. The menu is then read from the view's
 * popup map by key, an item is clicked by its action command, and the shape's flag is checked
 * before and after store.undo(). The AppContext static fields are shared global state: openProject
 * sets them and tearDown clears them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.IllegalComponentStateException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.ViewModeController;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.CommandAction;
import unnamed.PopupMenu;

/**
 * A right-click on a shape made with the palette of a diagram made from the Diagram menu opens
 * the shape's own menu, whose checks show the shape's flags and whose items change them, in a
 * step undo takes back.
 */
class PaletteShapePopupsTest {

    /**
     * The container handed to EditorView; press looks for toggle buttons by action command only
     * inside this pane's component tree.
     */
    private final JSplitPane window = new JSplitPane();

    /**
     * Set by draw; rightClick, click and mouse all read it, so each test calls draw before any of
     * them.
     */
    private DiagramView view;

    /**
     * The project's entity store; commits group changes into steps, and undo takes back the last
     * one.
     */
    private EntityStore store;

    /** Whether a popup menu was shown (off the screen, its showing throws). */
    private boolean shown;

    @BeforeEach
    void openProject() {
        // Dialogs stay suppressed for the whole test and are turned back on in tearDown.
        MessageDialogs.setSuppressed(true);
        ModelManager manager = new ModelManager();
        manager.setProject(new Project());
        AppContext.modelManager = manager;
        // The project must be set on the manager first, since the store is read from its current
        // project.
        store = manager.getCurrentProject().doc;
        // The default profile is made in its own committed step before any diagram exists; the
        // icon test later adds a stereotype definition to it.
        store.beginTransaction();
        UMLProfileManager.instance().ensureDefaultUMLProfile(store);
        store.commitTransaction();
        StructureViewTree tree = new StructureViewTree();
        ViewManager viewManager = new ViewManager();
        // The tree view and the mode controller share the one StructureViewTree.
        viewManager.setMainFrame(new EditorView(window, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null,
                new ViewModeController(tree), null, null));
        AppContext.viewManager = viewManager;
        AppContext.controller = new Controller();
        AppContext.controlManager = new ControlManager();
        AppContext.preferences = new ProjectSettings();
    }

    @AfterEach
    void tearDown() {
        // Resets every global set in openProject, so the next test starts only from what
        // openProject builds.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controller = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void stateLineOfANewTimingLifelineGetsTheStateLineMenu() {
        IStateLinePresentation line = draw("CreateTimingDiagramFromPrj",
                "SetMode%CreateTimingLifelineMode", IStateLinePresentation.class);
        // Right-clicks midway along the first segment: first points at x 100 and 300 would give x
        // 200, at the first point's y.
        Pnt2d[] points = line.getPoints();
        PopupMenu menu = rightClick(line, (points[0].x + points[1].x) / 2, points[0].y,
                "state_line_popup");

        click(menu, "SetContinuous");
        assertTrue(line.isContinuous());
        // Undo clears the flag again, so the menu item ran as one undoable step.
        store.undo();
        assertFalse(line.isContinuous());
    }

    /**
     * A timing message and a state line selected together (a click and a shift-click) get the
     * messages' menu, whose continuous submenu marks the state line.
     */
    @Test
    void timingMessageAndStateLineGetTheMessagesMenuWhoseSubmenuSetsTheLineContinuous() {
        // Only opens the timing diagram and places a lifeline at (200, 150); the returned
        // presentation is not used.
        draw("CreateTimingDiagramFromPrj", "SetMode%CreateTimingLifelineMode", Object.class);
        // Picks the lifeline tool again and clicks at (200, 150) a second time.
        press("SetMode%CreateTimingLifelineMode");
        click(200, 150, 0);
        press("SetMode%CreateTimingMessageMode");
        // The drag carries no button-down mask, because mouse adds the mask only to presses.
        mouse(MouseEvent.MOUSE_PRESSED, 140, 165.5, MouseEvent.BUTTON1, 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 150, 245.5, MouseEvent.BUTTON1, 0);
        mouse(MouseEvent.MOUSE_RELEASED, 150, 245.5, MouseEvent.BUTTON1, 0);
        press("SetMode%DefaultMode");
        // (145, 205.5) is the midpoint of the message dragged from (140, 165.5) to (150, 245.5);
        // this click selects it, and the shift-click adds the state line as the second selection.
        click(145, 205.5, 0);
        click(125, 245.5, InputEvent.SHIFT_DOWN_MASK);
        // The cast relies on the shift-clicked state line being second in the selection.
        IStateLinePresentation line = (IStateLinePresentation) view.getSelectedPresentations()[1];
        // rightClick checks that the message is still first in the selection after the
        // right-click.
        PopupMenu menu = rightClick(view.getSelectedPresentations()[0], 125, 245.5,
                "plural_message_select_popup");

        // Matches on the prefix of the command, and clicks the first item of each submenu that
        // matches.
        for (Component entry : menu.getComponents()) {
            if (entry instanceof JMenu && ((JMenu) entry).getActionCommand()
                    .startsWith("diagramview.popupmenu.set_continuous_on_off")) {
                ((JMenuItem) ((JMenu) entry).getMenuComponent(0)).doClick();
            }
        }
        assertTrue(line.isContinuous());
        store.undo();
        assertFalse(line.isContinuous());
    }

    @Test
    void useCaseGetsTheUseCaseMenuWhoseItemPutsTheNameUnderTheOval() {
        IUseCasePresentation useCase = draw("CreateUseCaseDiagramFromPrj",
                "SetMode%CreateUseCaseMode", IUseCasePresentation.class);
        PopupMenu menu = rightClick(useCase, useCase.getCenterX(), useCase.getCenterY(),
                "usecase_popup");

        // The item starts out checked because the name sits inside the oval; clicking it clears
        // the flag, and undo sets it again.
        assertTrue(item(menu, "SetUseCaseNameInOval").isSelected());
        click(menu, "SetUseCaseNameInOval");
        assertFalse(useCase.isWithinOvalName());
        store.undo();
        assertTrue(useCase.isWithinOvalName());
    }

    /** A use case whose stereotype has an icon in the profile gets the use-case icon menu. */
    @Test
    void useCaseWithACustomizedIconGetsTheUseCaseIconMenu() {
        IUseCasePresentation useCase = draw("CreateUseCaseDiagramFromPrj",
                "SetMode%CreateUseCaseMode", IUseCasePresentation.class);
        // The stereotype and its icon definition go into one committed step before the
        // right-click, so the popup mode sees both.
        store.beginTransaction();
        new SimpleModelElement(store, useCase.getModel()).addStereotype("robot");
        UMLProfileManager.instance().getProfile(UMLProfileManager.DEFAULT_PROFILE_NAME)
                .addStereotypeDefinition(new StereotypeDefinition("robotIcon", "robot"));
        store.commitTransaction();
        PopupMenu menu = rightClick(useCase, useCase.getCenterX(), useCase.getCenterY(),
                "usecase_has_icon_popup");

        click(menu, "SetUseCaseNameInOval");
        assertFalse(useCase.isWithinOvalName());
    }

    /**
     * Opens a new diagram from the Diagram menu, clicks at (200, 150) with the palette's tool and
     * returns the first presentation of the kind on the diagram.
     */
    private <T> T draw(String diagramCommand, String tool, Class<T> kind) {
        // A fresh JPanel serves as the event source for the menu command.
        new CommandAction(diagramCommand).actionPerformed(new ActionEvent(new JPanel(),
                ActionEvent.ACTION_PERFORMED, diagramCommand));
        view = AppContext.viewManager.getCurrentDiagramView();
        // A component that is never laid out is 0 by 0; the canvas gets 800 by 600 so clicks at
        // points such as (200, 150) land inside it.
        view.getCanvas().setSize(800, 600);
        press(tool);
        mouse(MouseEvent.MOUSE_PRESSED, 200, 150, MouseEvent.BUTTON1);
        mouse(MouseEvent.MOUSE_RELEASED, 200, 150, MouseEvent.BUTTON1);
        view.refresh();
        // Back in default mode, later clicks select shapes instead of creating them.
        press("SetMode%DefaultMode");
        // Returns the first match in diagram order; if none matches, the AssertionError names the
        // wanted type.
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (kind.isInstance(presentation)) {
                return kind.cast(presentation);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    /**
     * Right-clicks as a user does and returns the menu of the key the popup mode built for the
     * shape it selected and showed (off the screen, its showing throws).
     */
    private PopupMenu rightClick(Object shape, double x, double y, String key) {
        // The cache is cleared so that the menu returned was built by this right-click, not left
        // over from an earlier one.
        view.getPopupMenus().clear();
        shown = false;
        // Press, release and click with button 3; mouse marks only the press and the release as
        // popup triggers.
        mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON3);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON3);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, MouseEvent.BUTTON3);
        // A show attempt is what sets shown, so this fails when no menu was built.
        assertTrue(shown, "no menu shown");
        assertSame(shape, view.getSelectedPresentations()[0]);
        // The key carries the fixed diagramview.popupmenu. prefix.
        return view.getPopupMenus().get("diagramview.popupmenu." + key);
    }

    /**
     * Looks only at the menu's direct entries; since a JMenu is a JMenuItem, a submenu with the
     * command would match as well. Throws AssertionError when nothing matches.
     */
    private static JMenuItem item(PopupMenu menu, String command) {
        for (Component entry : menu.getComponents()) {
            if (entry instanceof JMenuItem
                    && command.equals(((JMenuItem) entry).getActionCommand())) {
                return (JMenuItem) entry;
            }
        }
        throw new AssertionError("no item " + command);
    }

    private static void click(PopupMenu menu, String command) {
        // doClick fires the item's action on the calling thread, not through invokeAndWait.
        item(menu, command).doClick();
    }

    private void press(String command) {
        // Clicks the toggle button with this command that lies inside window.
        findButton(window, command).doClick();
    }

    /**
     * Depth-first; returns the first JToggleButton whose command is equal, or null when the tree
     * holds none.
     */
    private static AbstractButton findButton(Container container, String command) {
        for (Component child : container.getComponents()) {
            if (child instanceof JToggleButton
                    && command.equals(((JToggleButton) child).getActionCommand())) {
                return (JToggleButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = findButton((Container) child, command);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(double x, double y, int modifiers) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1, modifiers);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1, modifiers);
        // The view is refreshed after every click, so the next step sees updated geometry.
        view.refresh();
    }

    private void mouse(int id, double x, double y, int button) {
        mouse(id, x, y, button, 0);
    }

    private void mouse(int id, double x, double y, int button, int modifiers) {
        // Example: a button-3 press gets modifiers plus BUTTON3_DOWN_MASK and popupTrigger true; a
        // button-1 release gets just modifiers and popupTrigger false.
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK
                : InputEvent.BUTTON1_DOWN_MASK;
        // Coordinates are diagram coordinates, turned into canvas coordinates by the view
        // settings.
        MouseEvent event = new MouseEvent(view.getCanvas(), id, 0L,
                modifiers | (id == MouseEvent.MOUSE_PRESSED ? mask : 0), view.getViewSettings().toViewX(x),
                view.getViewSettings().toViewY(y), 1,
                button == MouseEvent.BUTTON3 && id != MouseEvent.MOUSE_CLICKED, button);
        try {
            // invokeAndWait runs the dispatch on the event dispatch thread and waits for it,
            // wrapping anything thrown in InvocationTargetException.
            SwingUtilities.invokeAndWait(() -> view.getCanvas().dispatchEvent(event));
        } catch (InvocationTargetException e) {
            // a popup menu was built; only its showing needs a screen
            if (!(e.getCause() instanceof IllegalComponentStateException
                    || e.getCause() instanceof HeadlessException)) {
                // Any other failure during dispatch fails the test with its cause.
                throw new AssertionError(e.getCause());
            }
            // Either exception counts as the menu having been shown.
            shown = true;
        } catch (InterruptedException e) {
            // An interrupt while waiting also fails the test.
            throw new AssertionError(e);
        }
    }
}

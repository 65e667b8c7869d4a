/*
 * Drives a real editor window without showing it. The test builds an EditorView on a JSplitPane
 * and creates a sequence diagram through the same CommandAction a menu uses. It presses palette
 * toggle buttons found by their action commands and sends synthetic mouse events to the canvas on
 * the event thread. It places a lifeline, clicks its line, drags from just above its bottom end
 * and checks the new length, then undoes. The window, the current view and the AppContext globals
 * are shared by the helpers, and tearDown clears the globals.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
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

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * A click on a lifeline's line selects it, and the handle at the line's bottom lengthens it
 * (ResizeMode, the view's "lifeline" part), in a step undo takes back.
 */
class LifelineHandleTest {

    /**
     * Root of the window's component tree; findButton searches it for palette buttons, so the
     * EditorView must be built on it.
     */
    private final JSplitPane window = new JSplitPane();

    /**
     * Set once the diagram exists; mouse reads its canvas and view settings, so it must be set
     * before any event is sent.
     */
    private DiagramView view;

    /**
     * Drops the current project and every AppContext global this test set, and turns dialogs back
     * on.
     */
    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controller = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void handleAtTheBottomOfASelectedLifelineLengthensIt() {
        MessageDialogs.setSuppressed(true);
        ModelManager manager = new ModelManager();
        manager.setProject(new Project());
        AppContext.modelManager = manager;
        StructureViewTree tree = new StructureViewTree();
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(window, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null,
                new ViewModeController(tree), null, null));
        AppContext.viewManager = viewManager;
        AppContext.controller = new Controller();
        AppContext.controlManager = new ControlManager();
        AppContext.preferences = new ProjectSettings();
        // Creates the sequence diagram as the menu item does; its view becomes current and is read
        // on the next line.
        new CommandAction("CreateSequenceDiagramFromPrj").actionPerformed(new ActionEvent(
                new JPanel(), ActionEvent.ACTION_PERFORMED, "CreateSequenceDiagramFromPrj"));
        view = viewManager.getCurrentDiagramView();
        // Gives the canvas an 800 by 600 area, so the points used below lie inside it.
        view.getCanvas().setSize(800, 600);
        // A press and release at the same point with the classifier-role mode active places one
        // role and its lifeline.
        press("SetMode%CreateClassifierRoleMode");
        mouse(MouseEvent.MOUSE_PRESSED, 100, 60);
        mouse(MouseEvent.MOUSE_RELEASED, 100, 60);
        view.refresh();
        press("SetMode%DefaultMode");
        // Keeps the last classifier-role presentation found; if there is none, lifeline stays null
        // and the reads below throw.
        IClassifierRolePresentation lifeline = null;
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (presentation instanceof IClassifierRolePresentation) {
                lifeline = (IClassifierRolePresentation) presentation;
            }
        }
        // These are model coordinates; mouse converts them to view coordinates, so the test holds
        // at any zoom.
        double x = lifeline.getLifelineLocX();
        double end = lifeline.getLifelineMaxY();
        double length = lifeline.getLifelineLength();

        // A click 40 units above the lifeline's bottom end lands on its line and selects it; the
        // handle exists only on a selected lifeline.
        mouse(MouseEvent.MOUSE_PRESSED, x, end - 40);
        mouse(MouseEvent.MOUSE_RELEASED, x, end - 40);
        // Presses 1 unit above the end, on the handle, then drags to 60 units below the end. If
        // the end follows the pointer, a length of 200 becomes 260; the 1.0 tolerance also covers
        // a 61-unit drag measured from the press point.
        mouse(MouseEvent.MOUSE_PRESSED, x, end - 1);
        mouse(MouseEvent.MOUSE_DRAGGED, x, end + 30);
        mouse(MouseEvent.MOUSE_DRAGGED, x, end + 60);
        mouse(MouseEvent.MOUSE_RELEASED, x, end + 60);

        assertEquals(length + 60, lifeline.getLifelineLength(), 1.0);
        // A single undo on the project's store must restore the old length, so the whole drag must
        // be one undoable step.
        AppContext.modelManager.getCurrentProject().doc.undo();
        assertEquals(length, lifeline.getLifelineLength(), 1.0);
    }

    /**
     * Clicks the palette toggle button with the given action command; if none is found, findButton
     * returns null and this throws.
     */
    private void press(String command) {
        findButton(window, command).doClick();
    }

    /**
     * Depth-first search of the component tree that returns the first JToggleButton whose action
     * command matches, or null.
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
     * Builds a mouse event at the view position of the model point (x, y). Press and drag carry
     * BUTTON1_DOWN_MASK; a release carries no modifier, since the button is up. invokeAndWait runs
     * the dispatch on the event thread and waits, so the model has changed when this returns. Any
     * exception, including one thrown by a handler, is rethrown as an AssertionError so the test
     * fails.
     */
    private void mouse(int id, double x, double y) {
        DefaultViewSettings settings = view.getViewSettings();
        boolean down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED;
        MouseEvent event = new MouseEvent(view.getCanvas(), id, 0L,
                down ? InputEvent.BUTTON1_DOWN_MASK : 0, settings.toViewX(x),
                settings.toViewY(y), 1, false, MouseEvent.BUTTON1);
        try {
            SwingUtilities.invokeAndWait(() -> view.getCanvas().dispatchEvent(event));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Drives the sequence diagram palette the way a user does: it presses palette toggle buttons,
 * found by action command under the editor window, and sends mouse events to the diagram canvas on
 * the Swing event thread. It then reads the presentations back from the diagram and undoes through
 * the entity store. The BeforeEach builds a project with the default UML profile, an editor
 * window, a controller, a control manager and settings in AppContext, makes a sequence diagram
 * through the menu command and sizes its canvas; tearDown clears all of these. Positions in the
 * tests are diagram coordinates, which the view settings turn into view pixels before each event.
 * Most tests start from twoLifelines.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.ViewModeController;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * The sequence palette of a sequence diagram made from the Diagram menu: each button puts the
 * canvas in its mode, whose gesture makes its element through the commands the program has, in a
 * step undo takes back.
 */
class SequencePaletteTest {

    /**
     * The split pane stands as the main frame; the palette buttons are searched for under it.
     */
    private final JSplitPane window = new JSplitPane();

    /**
     * The view the BeforeEach opened; every mouse event goes to its canvas and every presentation
     * is read from its diagram.
     */
    private DiagramView view;

    /**
     * The project's store; the tests undo on it directly, not through the Undo command.
     */
    private EntityStore store;

    @BeforeEach
    void openSequenceDiagram() {
        MessageDialogs.setSuppressed(true);
        ModelManager manager = new ModelManager();
        manager.setProject(new Project());
        AppContext.modelManager = manager;
        store = manager.getCurrentProject().doc;
        // The default UML profile is put in place in its own committed transaction before any
        // diagram is made.
        store.beginTransaction();
        UMLProfileManager.instance().ensureDefaultUMLProfile(store);
        store.commitTransaction();
        // The same tree backs both the structure view and the view mode controller.
        StructureViewTree tree = new StructureViewTree();
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(window, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null,
                new ViewModeController(tree), null, null));
        AppContext.viewManager = viewManager;
        AppContext.controller = new Controller();
        AppContext.controlManager = new ControlManager();
        AppContext.preferences = new ProjectSettings();
        // Making the diagram through the menu command also opens its view, which the view manager
        // then reports as current.
        run("CreateSequenceDiagramFromPrj");
        view = viewManager.getCurrentDiagramView();
        // The canvas is given a size, since no shown window lays it out.
        view.getCanvas().setSize(800, 600);
    }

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
    void lifelineButtonThenAClickMakesALifelineThere() {
        press("SetMode%CreateClassifierRoleMode");
        // One click at (100,60) in lifeline mode puts the head's top-left corner there, within one
        // unit, with a line of some length below it.
        click(100, 60);

        IClassifierRolePresentation lifeline = lifelines().get(0);
        assertEquals(100, lifeline.getMinX(), 1.0);
        assertEquals(60, lifeline.getMinY(), 1.0);
        assertTrue(lifeline.getLifelineLength() > 0);
        // A single store undo removes the lifeline, so the click made it in one step.
        store.undo();
        assertTrue(lifelines().isEmpty());
    }

    /** With the toggle on, a call gets its return message in the same step. */
    @Test
    void synchronousMessageWithTheToggleOnGetsItsReturnMessage() {
        List<IClassifierRolePresentation> lifelines = twoLifelines();
        // The toggle is found and pressed like the mode buttons; the control manager reports the
        // flag for this view.
        press("SetReturnMessageAutomaticMode");
        assertTrue(AppContext.controlManager.isReturnMessageAutomatic(view));
        press("SetMode%CreateSynchronousMessageMode");
        // Pressing and releasing at y 150 gives the call and, with the toggle on, its return.
        drag(lifelines.get(0), lifelines.get(1), 150);

        List<IMessagePresentation> messages = messages();
        // Diagram order puts the call first and its return second; the return ends in an
        // activation whose father is the caller's lifeline.
        assertEquals(2, messages.size());
        IMessagePresentation call = messages.get(0);
        assertTrue(call.isNormalMsgPresentation());
        assertEquals(150, call.getPointsForJudge()[0].y, 1.0);
        assertSame(messages.get(1), call.getReturnMsg());
        assertSame(lifelines.get(0), ((IActivationPresentation) messages.get(1)
                .getTargetPresentation()).getFather());
        // One undo clears both messages, so call and return were made in the same step.
        store.undo();
        assertTrue(messages().isEmpty());
    }

    @Test
    void createMessageBringsTheHeadOfItsReceiverDownToIt() {
        List<IClassifierRolePresentation> lifelines = twoLifelines();
        IClassifierRolePresentation created = lifelines.get(1);
        // The line's bottom end is kept so the test can check that only the top moves.
        double end = created.getLifelineMaxY();
        press("SetMode%CreateCreateMessageMode");
        drag(lifelines.get(0), created, 180);

        IMessagePresentation message = messages().get(0);
        assertTrue(message.isCreateMsgPresentation());
        // The receiver's line now starts at the message's height, 180, while its bottom stays put;
        // undo returns the top to 90, below a head placed at y 60.
        assertEquals(180, created.getLifelineLocY(), 1.0);
        assertEquals(end, created.getLifelineMaxY(), 1.0);
        assertTrue(((IActivationPresentation) message.getTargetPresentation()).isTargetApOfCreateMsg());
        store.undo();
        assertEquals(90, created.getLifelineLocY(), 1.0);
    }

    @Test
    void destroyMessageEndsTheLifelineOfItsReceiverInATermination() {
        List<IClassifierRolePresentation> lifelines = twoLifelines();
        IClassifierRolePresentation destroyed = lifelines.get(1);
        press("SetMode%CreateDestroyMessageMode");
        drag(lifelines.get(0), destroyed, 200);

        IMessagePresentation message = messages().get(0);
        assertTrue(message.getMessage().isDestroyMsg());
        ITerminationPresentation termination = destroyed.getTermination();
        // The termination hangs from the activation the destroy message ends in, takes the message
        // as its model and sits at the bottom of the lifeline.
        assertSame(message.getTargetPresentation(), termination.getRelatedAp());
        assertSame(message.getMessage(), termination.getModel());
        assertEquals(destroyed.getLifelineMaxY(), termination.getCenterY(), 1.0);
        store.undo();
        // Undo takes the termination away along with the message.
        assertNull(destroyed.getTermination());
    }

    /**
     * The return tool drawn from the callee back to the caller answers the call; the caller's
     * activation reaches down to the return, and the message popup then offers no second one.
     */
    @Test
    void returnMessageButtonAnswersTheCallOnce() {
        List<IClassifierRolePresentation> lifelines = twoLifelines();
        press("SetMode%CreateSynchronousMessageMode");
        drag(lifelines.get(0), lifelines.get(1), 150);
        IMessagePresentation call = messages().get(0);
        press("SetMode%CreateReturnMessageMode");
        // The return tool is dragged from callee to caller at 155, just below the call at 150.
        drag(lifelines.get(1), lifelines.get(0), 155);

        IMessagePresentation answer = call.getReturnMsg();
        assertNotNull(answer);
        IActivationPresentation caller = (IActivationPresentation) call.getSourcePresentation();
        // The return's end point is at the bottom of the caller's activation, so that activation
        // reaches down to it, while the call's start stays at 150.
        assertEquals(caller.getMaxY(), answer.getPointsForJudge()[1].y, 1.0);
        assertEquals(150, call.getPointsForJudge()[0].y, 1.0);
        // Asking the popup command for a return on a call that already has one adds nothing,
        // leaving the call and its one return.
        view.selectPresentation(call);
        run("CreateReturnMessageForMessage");
        assertEquals(2, messages().size());
        // One undo takes back the return tool's step only, leaving the call without a return.
        store.undo();
        assertNull(call.getReturnMsg());
    }

    @Test
    void stateInvariantButtonThenAClickOnALifelinePutsAnInvariantOnIt() {
        IClassifierRolePresentation lifeline = twoLifelines().get(0);
        press("SetMode%CreateStateInvariantMode");
        // The click lands on the first lifeline's line at y 200; the invariant takes that lifeline
        // as its server and is centered on the line.
        click(lifeline.getLifelineLocX(), 200);

        IStateInvariantPresentation invariant =
                presentations(IStateInvariantPresentation.class).get(0);
        assertSame(lifeline, invariant.getServer(0));
        assertEquals(lifeline.getLifelineLocX(), invariant.getCenterX(), 1.0);
        store.undo();
        // After undo the lifeline has no clients, so the invariant's link to it went too.
        assertTrue(lifeline.getClients().isEmpty());
    }

    /**
     * The Tool menu's repair fits each activation to its messages, which stay where they are.
     */
    @Test
    void repairOfAllExecutionSpecificationsFitsActivationsToTheirMessages() {
        List<IClassifierRolePresentation> lifelines = twoLifelines();
        press("SetMode%CreateSynchronousMessageMode");
        drag(lifelines.get(0), lifelines.get(1), 150);
        IMessagePresentation call = messages().get(0);
        IActivationPresentation caller = (IActivationPresentation) call.getSourcePresentation();
        // Before the repair, the caller's activation starts at 140, ten above the call at 150.
        assertEquals(140, caller.getMinY(), 1.0);

        run("AdjustExecutionSpecification%all");

        // The repair moves the activation's top to the call's height while both ends of the call
        // stay at 150; undo puts the top back at 140.
        assertEquals(150, caller.getMinY(), 1.0);
        assertEquals(150, call.getPointsForJudge()[0].y, 1.0);
        assertEquals(150, call.getPointsForJudge()[1].y, 1.0);
        store.undo();
        assertEquals(140, caller.getMinY(), 1.0);
    }

    /**
     * A right-click on an activation or a termination opens its own menu, though its lifeline is
     * selected; on the bare line of a lifeline, the lifeline's.
     */
    @Test
    void rightClickOnAnActivationATerminationAndALineOpensTheirOwnMenus() {
        List<IClassifierRolePresentation> lifelines = twoLifelines();
        press("SetMode%CreateDestroyMessageMode");
        drag(lifelines.get(0), lifelines.get(1), 200);
        IActivationPresentation activation =
                (IActivationPresentation) messages().get(0).getSourcePresentation();
        ITerminationPresentation termination = lifelines.get(1).getTermination();
        // Back in default mode, so that clicks select instead of making elements.
        press("SetMode%DefaultMode");

        // The click at 300 on the first line selects the lifeline; the right-click on its
        // activation must still pick the activation.
        click(lifelines.get(0).getLifelineLocX(), 300);
        assertSame(lifelines.get(0), view.getSelectedPresentations()[0]);
        assertSame(activation, rightClick(activation.getCenterX(), activation.getCenterY()));
        assertTrue(view.getPopupMenus().containsKey("diagramview.popupmenu.activation_popup"));
        // Clicking the second line at 150 selects that lifeline before its termination is
        // right-clicked.
        click(lifelines.get(1).getLifelineLocX(), 150);
        assertSame(termination, rightClick(termination.getCenterX(), termination.getCenterY()));
        assertTrue(view.getPopupMenus().containsKey("diagramview.popupmenu.termination_popup"));
        // At 300 on the bare line, away from the activation, the lifeline itself is picked.
        assertSame(lifelines.get(0), rightClick(lifelines.get(0).getLifelineLocX(), 300));
    }

    /**
     * A call dragged from a lifeline back to it is a self message, into an activation nested at
     * the right of the sender's, drawn as a loop out to the right, as is its return, lower down;
     * it is deleted with its return, and undo takes each step back.
     */
    @Test
    void synchronousMessageDraggedBackToItsLifelineIsASelfMessage() {
        double x = twoLifelines().get(0).getLifelineLocX();
        press("SetReturnMessageAutomaticMode");
        press("SetMode%CreateSynchronousMessageMode");
        // Press and release are both on the first line, 25 apart, with a drag out to the right
        // between them; with the same lifeline at both ends, the call is a self message.
        mouse(MouseEvent.MOUSE_MOVED, x, 200);
        mouse(MouseEvent.MOUSE_PRESSED, x, 200);
        mouse(MouseEvent.MOUSE_DRAGGED, x + 60, 210);
        mouse(MouseEvent.MOUSE_RELEASED, x, 225);

        IMessagePresentation message = messages().get(0);
        assertTrue(message.isSelfMsgPresentation());
        IActivationPresentation sender = (IActivationPresentation) message.getSourcePresentation();
        IActivationPresentation nested = (IActivationPresentation) message.getTargetPresentation();
        // The nested activation sits against the sender's right edge and ends no lower than the
        // sender.
        assertSame(sender, nested.getAllLeftActivation().get(0));
        assertEquals(sender.getMaxX(), nested.getMinX(), 1.0);
        assertTrue(sender.getMaxY() >= nested.getMaxY());
        Pnt2d[] loop = message.getOuterPoints();
        // The call's loop has four points: it leaves at y 200, goes out beyond the nested
        // activation on the right, and comes back at its top.
        assertEquals(4, loop.length);
        assertEquals(200, loop[0].y, 1.0);
        assertEquals(nested.getMinY(), loop[3].y, 1.0);
        assertTrue(loop[1].x > nested.getMaxX());
        // The return's loop starts at the nested activation's bottom and ends lower, also passing
        // right of it.
        Pnt2d[] back = message.getReturnMsg().getOuterPoints();
        assertEquals(4, back.length);
        assertEquals(nested.getMaxY(), back[0].y, 1.0);
        assertTrue(back[3].y > back[0].y && back[2].x > nested.getMaxX());
        view.selectPresentation(message);
        // Deleting the call removes its return with it, leaving no messages.
        run("DeleteFromModel");
        assertTrue(messages().isEmpty());
        // The first undo restores both messages and the second takes back their creation, so
        // deletion and creation were one step each.
        store.undo();
        assertEquals(2, messages().size());
        store.undo();
        assertTrue(messages().isEmpty());
    }

    /** With a lifeline selected, a new sequence diagram goes beside the first, numbered on. */
    @Test
    void newSequenceDiagramWithALifelineSelectedGoesBesideTheFirst() {
        UDiagram first = view.getDiagram();
        // A lifeline is selected when the command runs; the new diagram must share the first one's
        // namespace and take a different name.
        view.selectPresentation(twoLifelines().get(0));
        run("CreateSequenceDiagramFromPrj");

        UDiagram second = AppContext.viewManager.getCurrentDiagramView().getDiagram();
        assertNotSame(first, second);
        assertSame(first.getNamespace(), second.getNamespace());
        assertNotEquals(first.getNameString(), second.getNameString());
    }

    /**
     * Right-clicks as a user does with the default mode and returns the presentation it selected
     * for the menu the popup mode built and showed (off the screen, its showing throws).
     */
    private Object rightClick(double x, double y) {
        // Set only when showing the menu fails for lack of a screen, which shows that the popup
        // mode got as far as showing a menu.
        boolean shown = false;
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                MouseEvent.MOUSE_CLICKED}) {
            // Button 3 is in the modifiers only on the press; popupTrigger is set on press and
            // release but not on click, so whichever event the platform takes as the trigger
            // carries it.
            MouseEvent event = new MouseEvent(view.getCanvas(), id, 0L,
                    id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON3_DOWN_MASK : 0,
                    view.getViewSettings().toViewX(x), view.getViewSettings().toViewY(y), 1,
                    id != MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3);
            try {
                // invokeAndWait runs the dispatch on the event thread and waits, and an exception
                // thrown there comes back wrapped in InvocationTargetException.
                SwingUtilities.invokeAndWait(() -> view.getCanvas().dispatchEvent(event));
            } catch (InvocationTargetException e) {
                // the menu was built; only its showing needs a screen
                if (!(e.getCause() instanceof IllegalComponentStateException
                        || e.getCause() instanceof HeadlessException)) {
                    throw new AssertionError(e.getCause());
                }
                shown = true;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(shown, "no menu shown");
        // The first selected presentation is the one the popup was built for.
        return view.getSelectedPresentations()[0];
    }

    /** Two lifelines made with the palette, their heads at (100,60) and (300,60). */
    private List<IClassifierRolePresentation> twoLifelines() {
        press("SetMode%CreateClassifierRoleMode");
        click(100, 60);
        press("SetMode%CreateClassifierRoleMode");
        click(300, 60);
        return lifelines();
    }

    private List<IClassifierRolePresentation> lifelines() {
        return presentations(IClassifierRolePresentation.class);
    }

    private List<IMessagePresentation> messages() {
        return presentations(IMessagePresentation.class);
    }

    /**
     * Filters the diagram's presentations by type, keeping the order the diagram returns; the
     * tests read index 0 as the first one made of that kind.
     */
    private <T> List<T> presentations(Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (kind.isInstance(presentation)) {
                found.add(kind.cast(presentation));
            }
        }
        return found;
    }

    /**
     * Fails with the command name when no button in the window has it, before any click is
     * attempted.
     */
    private void press(String command) {
        AbstractButton button = findButton(window, command);
        assertNotNull(button, command);
        button.doClick();
    }

    /**
     * Searches the component tree depth-first and returns the first JToggleButton whose action
     * command matches, or null; other button kinds never match.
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

    /**
     * Press and release come at the same point, with no move before them.
     */
    private void click(double x, double y) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        // The canvas shows the new element, as the store's listener has it do in a window.
        view.refresh();
    }

    /** Presses on the first lifeline's line at the height and releases on the second's. */
    private void drag(IClassifierRolePresentation from, IClassifierRolePresentation to, double y) {
        // A move comes first, then the press on the first line, a drag straight across to the
        // second line and the release there, all at the same height.
        mouse(MouseEvent.MOUSE_MOVED, from.getLifelineLocX(), y);
        mouse(MouseEvent.MOUSE_PRESSED, from.getLifelineLocX(), y);
        mouse(MouseEvent.MOUSE_DRAGGED, to.getLifelineLocX(), y);
        mouse(MouseEvent.MOUSE_RELEASED, to.getLifelineLocX(), y);
        view.refresh();
    }

    private void mouse(int id, double x, double y) {
        DiagramCanvas canvas = view.getCanvas();
        DefaultViewSettings settings = view.getViewSettings();
        // The button-down mask is set only for press and drag, and a move carries no button.
        // Coordinates go through the view settings into view pixels, with a click count of 1 and
        // no popup trigger.
        boolean down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED;
        MouseEvent event = new MouseEvent(canvas, id, 0L, down ? InputEvent.BUTTON1_DOWN_MASK : 0,
                settings.toViewX(x), settings.toViewY(y), 1, false,
                id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1);
        try {
            // Dispatching on the event thread and waiting means the mode has handled the event
            // before the next line runs; any failure becomes an AssertionError.
            SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(event));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void run(String command) {
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }
}

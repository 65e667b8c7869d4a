/*
 * Tests that the palette's drawing tools on communication, timing, use case and ER diagrams turn
 * mouse input on the canvas into model elements. Each test calls open to build a new project,
 * editor and diagram through the static AppContext fields, then calls tool to click a palette
 * toggle button found by its action command, and then sends synthetic press, drag and release
 * events to the canvas. open must run first, because it sets the store and view fields that every
 * other helper reads. Results are read back from the diagram's presentations, sorted from the top
 * down. Each test ends by undoing once and checking that exactly one presentation of the checked
 * kind goes away; tearDown then clears the shared static state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TimingTimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * On diagrams made by the Diagram menu's commands, the palette buttons of the communication,
 * timing, use case and ER diagrams put the canvas in the modes that make their elements from
 * mouse events on the canvas, each as one step that undo takes back.
 */
class InteractionAndUseCasePaletteToolsTest {

    /**
     * open hands this pane to EditorView as the main frame, and tool searches its component tree
     * for the palette buttons, so the buttons count as found only if they are placed somewhere
     * under it.
     */
    private final JSplitPane window = new JSplitPane();

    /**
     * The project's entity store, set by open; undoneOnce calls undo on it directly.
     */
    private JomtEntityStore store;

    /**
     * The diagram view that is current after open; all reads presentations from its diagram, and
     * mouse sends events to its canvas.
     */
    private DiagramView view;

    /**
     * Clears what open set: setProject(null) on a new manager, then each of the five AppContext
     * fields open assigns, then dialogs are turned back on, so no test sees state left by another.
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
    void communicationLifelineToolPutsAnObjectOfANewRole() throws Exception {
        open("CreateCollaborationDiagramFromPrj");
        tool("SetMode%CreateCollaborationObjectMode");
        // A single click, with no drag, is enough to place an object in this mode.
        click(100, 100);

        ObjectPresentation object = only(ObjectPresentation.class);
        assertTrue(object.getModel() instanceof UClassifierRole);
        assertSame(((UInteractionDiagram) view.getDiagram()).getCollaboration(),
                object.getModel().getNamespace());
        // The click's x coordinate becomes the object's location x, within one unit.
        assertEquals(100, object.getLocation().x, 1.0);
        undoneOnce(ObjectPresentation.class);
    }

    @Test
    void linkToolJoinsTwoLifelinesByAnAssociationRole() throws Exception {
        open("CreateCollaborationDiagramFromPrj");
        tool("SetMode%CreateCollaborationObjectMode");
        click(100, 100);
        // Each object was placed at its click point, so these two clicks give objects at x 100 and
        // x 350.
        click(350, 100);
        tool("SetMode%CreateAssociationRoleMode");
        // The press is 30 to the right of the first object's location and the release is 30 to the
        // right of the second's, both 15 below, so the drag starts on one object and ends on the
        // other.
        drag(130, 115, 380, 115);

        LinkPresentation link = only(LinkPresentation.class);
        UAssociationRole role = (UAssociationRole) link.getModel();
        assertEquals(2, role.getConnections().size());
        // Connection 0 must be typed by the link's source object and connection 1 by its target,
        // so the end order follows the direction of the drag.
        for (int i = 0; i < 2; i++) {
            UAssociationEndRole end = (UAssociationEndRole) role.getConnection(i);
            assertSame((i == 0 ? link.getSourcePresentation() : link.getTargetPresentation())
                    .getModel(), end.getType());
        }
        undoneOnce(LinkPresentation.class);
    }

    @Test
    void messageToolSendsAMessageAlongTheLinkFromTheNearerEnd() throws Exception {
        open("CreateCollaborationDiagramFromPrj");
        tool("SetMode%CreateCollaborationObjectMode");
        click(100, 100);
        click(350, 100);
        tool("SetMode%CreateAssociationRoleMode");
        drag(130, 115, 380, 115);
        LinkPresentation link = only(LinkPresentation.class);
        tool("SetMode%CreateMessageCLMode");
        click(300, 115);

        MessageCLPresentation arrow = only(MessageCLPresentation.class);
        UMessage message = (UMessage) arrow.getModel();
        // The click is nearer the link's target, which sends the message.
        assertSame(link.getTargetPresentation().getModel(), message.getSender());
        assertSame(link.getSourcePresentation().getModel(), message.getReceiver());
        assertSame(link.getModel(), message.getCommunicationConnection());
        // The arrow is attached to the link as its first server, and it is numbered "1" as the
        // link's first message.
        assertSame(link, arrow.getServer(0));
        assertEquals("1", arrow.getIndex());
        undoneOnce(MessageCLPresentation.class);
    }

    @Test
    void timingLifelineToolPutsTheFirstLifelineAtTheClickAndTheNextBelowIt() throws Exception {
        open("CreateTimingDiagramFromPrj");
        tool("SetMode%CreateTimingLifelineMode");
        // The second click is at y 300, far below the first lifeline, but the assertions below
        // show the y coordinate is not used for it.
        click(200, 60);
        click(200, 300);

        List<ILifelinePresentation> lifelines = all(ILifelinePresentation.class);
        assertEquals(2, lifelines.size());
        ILifelinePresentation first = lifelines.get(0);
        ILifelinePresentation second = lifelines.get(1);
        // The first lifeline's top is the click's y of 60. The second starts where the first ends
        // and shares its left edge, whatever the second click's position was.
        assertEquals(60, first.getMinY(), 0.5);
        assertEquals(first.getMaxY(), second.getMinY(), 0.5);
        assertEquals(first.getMinX(), second.getMinX(), 0.5);
        // Each has its state and a state line at the diagram's time unit.
        assertEquals(2, all(IStateLinePresentation.class).size());
        // Undo removes only the second lifeline, so the count goes from 2 to 1.
        undoneOnce(ILifelinePresentation.class);
    }

    /**
     * A return message pressed where a message already starts starts on the state line there,
     * and a time constraint from a state line to a free point is made: both modes made nothing.
     */
    @Test
    void returnMessageAndTimeConstraintToolsStartOnStateLines() throws Exception {
        open("CreateTimingDiagramFromPrj");
        tool("SetMode%CreateTimingLifelineMode");
        click(200, 60);
        click(200, 300);
        // Sorted from the top down, lines.get(0) belongs to the first lifeline and lines.get(1) to
        // the one below it.
        List<IStateLinePresentation> lines = all(IStateLinePresentation.class);
        Pnt2d from = middle(lines.get(0));
        Pnt2d to = middle(lines.get(1));
        tool("SetMode%CreateTimingMessageMode");
        // An ordinary message is made first between the two line middles, so the return message's
        // press lands exactly where a message already starts.
        drag((int) from.x, (int) from.y, (int) to.x, (int) to.y);
        tool("SetMode%CreateTimingReturnMessageMode");
        drag((int) from.x, (int) from.y, (int) to.x, (int) to.y);

        List<ITimingMessagePresentation> messages = all(ITimingMessagePresentation.class);
        assertEquals(2, messages.size());
        assertTrue(((UMessage) messages.get(1).getModel()).isReturnMsg());
        // The return message is attached to the state line, not to the message that starts at the
        // same point.
        assertSame(lines.get(0), messages.get(1).getSourcePresentation());
        undoneOnce(ITimingMessagePresentation.class);

        // points[1] is the second point of the lower state line; the drag starts 2 left of it, on
        // the line, and ends 60 right and 150 below, on empty canvas.
        Pnt2d end = lines.get(1).getPoints()[1];
        tool("SetMode%CreateTimingTimeConstraintMode");
        drag((int) end.x - 2, (int) end.y, (int) end.x + 60, (int) end.y + 150);

        TimingTimeConstraintPresentation constraint = only(TimingTimeConstraintPresentation.class);
        // The constraint is attached to the state line it was started on, as its first server.
        assertSame(lines.get(1), constraint.getServer(0));
        undoneOnce(TimingTimeConstraintPresentation.class);
    }

    @Test
    void useCaseToolPutsANamedUseCase() throws Exception {
        open("CreateUseCaseDiagramFromPrj");
        tool("SetMode%CreateUseCaseMode");
        click(100, 100);

        UseCasePresentation oval = only(UseCasePresentation.class);
        // The first use case gets the default name "UseCase0", and it lives in the diagram's own
        // namespace.
        assertEquals("UseCase0", ((UUseCase) oval.getModel()).getNameString());
        assertSame(view.getDiagram().getNamespace(), oval.getModel().getNamespace());
        undoneOnce(UseCasePresentation.class);
    }

    @Test
    void includeToolJoinsTheIncludingUseCaseToTheIncludedOne() throws Exception {
        open("CreateUseCaseDiagramFromPrj");
        tool("SetMode%CreateUseCaseMode");
        click(100, 100);
        click(350, 100);
        tool("SetMode%CreateIncludeMode");
        // As with the lifelines, the press lies 40 inside the first use case's click point and the
        // release 40 inside the second's.
        drag(140, 115, 390, 115);

        IncludePresentation line = only(IncludePresentation.class);
        UInclude include = (UInclude) line.getModel();
        // The drag's source becomes the including base and its target becomes the added use case,
        // so reversing the drag reverses the include.
        assertSame(line.getSourcePresentation().getModel(), include.getBase());
        assertSame(line.getTargetPresentation().getModel(), include.getAddition());
        undoneOnce(IncludePresentation.class);
    }

    @Test
    void entityToolPutsANamedEntityInTheSchema() throws Exception {
        open("CreateERDiagramFromPrj");
        tool("SetMode%CreateEREntityMode");
        click(100, 100);

        EREntityPresentation box = only(EREntityPresentation.class);
        // The first entity gets the default name "Entity0" and is owned by the diagram's
        // namespace.
        assertEquals("Entity0", ((EREntity) box.getModel()).getNameString());
        assertSame(view.getDiagram().getNamespace(), box.getModel().getNamespace());
        undoneOnce(EREntityPresentation.class);
    }

    private void open(String action) {
        // Suppressing dialogs first keeps any message the command raises from blocking the test.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        // Controller and ControlManager are put in place before the menu command runs, together
        // with the model manager and preferences.
        AppContext.controller = new Controller();
        AppContext.controlManager = new ControlManager();
        store = project.doc;
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(window, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        // The menu command runs with "%false" appended to its name, in both the action's name and
        // the event's action command.
        new CommandAction(action + "%false").actionPerformed(new ActionEvent(new JPanel(),
                ActionEvent.ACTION_PERFORMED, action + "%false"));
        UDiagram diagram = null;
        // The diagram to open is the last UDiagram in the store's entity list; if there is none,
        // it stays null.
        for (Object entity : store.getAllEntities()) {
            if (entity instanceof UDiagram) {
                diagram = (UDiagram) entity;
            }
        }
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
        open.execute();
        // The split pane is never shown, so the canvas is given an explicit 800 by 600 size that
        // contains every fixed point the tests press.
        view = viewManager.getCurrentDiagramView();
        view.getCanvas().setSize(800, 600);
    }

    private void tool(String command) {
        JToggleButton button = findButton(window, command);
        assertNotNull(button, command);
        // doClick fires the button's action as a user click would, which puts the canvas in the
        // button's mode.
        button.doClick();
    }

    /** The one presentation of the kind on the diagram. */
    private <T> T only(Class<T> kind) {
        List<T> found = all(kind);
        // If the count is wrong, the failure message names the presentation class.
        assertEquals(1, found.size(), kind.getSimpleName());
        return found.get(0);
    }

    /** The presentations of the kind on the diagram, from the top down. */
    private <T> List<T> all(Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (kind.isInstance(presentation)) {
                found.add(kind.cast(presentation));
            }
        }
        // List.sort is stable, so presentations whose top y is equal keep the diagram's order. The
        // cast assumes every kind asked for implements IJomtPresentation.
        found.sort((a, b) -> Double.compare(((IJomtPresentation) a).getBoundsRect().y,
                ((IJomtPresentation) b).getBoundsRect().y));
        return found;
    }

    /** Undo takes the last made presentation of the kind back, and only that one. */
    private void undoneOnce(Class<?> kind) {
        int before = all(kind).size();
        store.undo();
        // Exactly one fewer must remain. If undo removed nothing, or removed more than one of the
        // kind, this fails.
        assertEquals(before - 1, all(kind).size());
    }

    private static Pnt2d middle(IStateLinePresentation line) {
        Pnt2d[] points = line.getPoints();
        // Gives the point halfway between the first two points, at the first point's y, so it
        // assumes a horizontal line; for example, (100,80) and (300,80) give (200,80).
        return new Pnt2d((points[0].x + points[1].x) / 2, points[0].y);
    }

    private static JToggleButton findButton(Container container, String command) {
        // The search is depth first in component order and returns the first match; it returns
        // null when no button carries the command.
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

    private void click(int x, int y) throws Exception {
        // There is no drag event between these two, so the press and release fall on the same
        // point.
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
    }

    private void drag(int x1, int y1, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
        // One drag event is sent halfway along, using integer division; for example, 130,115 to
        // 380,115 drags through 255,115.
        mouse(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    /**
     * Hands the canvas a mouse event on the event thread, the view brought up to date with the
     * diagram first, as the program's store does after each commit (the canvas then has the nodes
     * of the new presentations).
     */
    private void mouse(int id, int x, int y) throws Exception {
        DiagramCanvas canvas = view.getCanvas();
        // Press and drag events report button 1 as held down; the release reports no buttons held,
        // as a real release does.
        int modifiers = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        // invokeAndWait returns only after the event has been handled on the event thread, so the
        // assertions that follow see its result.
        SwingUtilities.invokeAndWait(() -> {
            view.refresh();
            canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, modifiers, x, y, 1, false,
                    MouseEvent.BUTTON1));
        });
    }
}

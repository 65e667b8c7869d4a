/*
 * Drives the diagram canvas with built mouse events and palette or tool bar action commands, each
 * handed over on the Swing event thread, and then checks the model and the selection. There are
 * two setups. buildSequenceSample runs the DebugSequenceDiagram command in a window with a
 * structure tree. setUp and open build a fresh project, add elements in a transaction and open the
 * diagram through OpenDiagramEditorCommand. Both leave view and canvas set, with the canvas sized
 * 700 by 500 so every coordinate used lies on it. setMode, click and drag then act on that canvas,
 * and tearDown clears the AppContext statics and restores the template directory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import unnamed.CommandAction;
import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;

/**
 * Picking and lines on the canvas, with real mouse events through the default mode's chain: on
 * the Tool menu's sequence sample a rubber band inside the frame selects the shapes it holds and
 * not the frame, a message and an activation are picked rather than the frame around them, the
 * activation is dragged onto the other lifeline, and Adjust Space keeps the message level; a note
 * anchor is hit on its line only, and its end is dragged from the class's border onto another
 * class; a generalization's end at its parent dropped onto another generalization to that parent
 * groups the two; a transition drawn after each line-style button has that shape.
 */
class CanvasPickingAndLinesTest {

    /**
     * Temporary directory used as the project template directory while the sequence sample runs.
     */
    @TempDir
    Path dir;

    /**
     * The template directory in effect when the test instance is made; tearDown puts it back.
     */
    private final String templateDir = AppContext.getProjectTemplateDir();

    /**
     * Set by setUp; store and pkg are used only by the tests that call it.
     */
    private JomtEntityStore store;

    private UPackage pkg;

    /**
     * The open diagram view and its canvas, set by buildSequenceSample or open and read by the
     * mouse and selection helpers.
     */
    private DiagramView view;

    private Component canvas;

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.umlProfileManager = null;
        // Restores the template directory that buildSequenceSample replaced.
        AppContext.setProjectTemplateDir(templateDir);
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void rubberBandInsideTheSampleFrameSelectsJustTheShapesItHolds() throws Exception {
        buildSequenceSample();
        IMessagePresentation message = message();

        // The band holds the first lifeline and its activation and crosses the message.
        drag(30, 20, 200, 400);

        // Each selection node is unwrapped to its presentation so the result compares with the
        // expected shapes regardless of order.
        Set<Object> selected = new HashSet<>();
        for (DiagramContext node : view.getSelectedElements()) {
            selected.add(((PresentationHolder) node.getPresentationHolder()).getPresentation());
        }
        IActivationPresentation sender = (IActivationPresentation) message.getSourcePresentation();
        // Only the sender's lifeline (its father) and the sender activation are selected; neither
        // the enclosing frame nor the message the band only crosses is.
        assertEquals(Set.of(sender.getFather(), sender), selected);
    }

    @Test
    void sampleMessageAndActivationArePickedMovedAndAdjustSpaceKeepsTheMessageLevel()
            throws Exception {
        buildSequenceSample();
        IMessagePresentation message = message();
        IActivationPresentation sender = (IActivationPresentation) message.getSourcePresentation();
        IActivationPresentation receiver = (IActivationPresentation) message.getTargetPresentation();
        // The message's judge points are its two ends; the click goes to their midpoint at the
        // ends' y.
        Pnt2d[] ends = message.getPointsForJudge();
        int y = (int) ends[0].y;
        click((int) (ends[0].x + ends[1].x) / 2, y);
        assertEquals(List.of(message), selectedPresentations());

        // In this mode the drag runs 50 down, from y - 5 to y + 45, and both message ends are
        // expected at y + 50.
        setMode("AdjustSequenceSpaceMode");
        drag(180, y - 5, 180, y + 45);

        ends = message.getPointsForJudge();
        // Both ends moved by the same 50, within half a pixel, so the message stays level.
        assertEquals(y + 50, ends[0].y, 0.5);
        assertEquals(y + 50, ends[1].y, 0.5);
        setMode("DefaultMode");
        // A click on the receiver activation's centre must pick it rather than the frame around
        // it.
        int x = (int) receiver.getBoundsRect().getCenterX();
        int middle = (int) receiver.getBoundsRect().getCenterY();
        click(x, middle);
        assertEquals(List.of(receiver), selectedPresentations());
        // Dragging it across at the same y to the sender's centre x moves it onto the sender's
        // lifeline, so both activations then share one father.
        drag(x, middle, (int) sender.getBoundsRect().getCenterX(), middle);
        assertSame(sender.getFather(), receiver.getFather());
    }

    @Test
    void noteAnchorIsHitOnItsLineAndItsEndIsDraggedOntoAnotherClass() throws Exception {
        setUp();
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UClass invoice = new SimpleClass(store).createClass(pkg, "Invoice");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        // Order's box is at x 50 and Invoice's at x 400, both at y 50 and 120 by 100 (see box), so
        // Order covers x 50 to 170 and Invoice x 400 to 520.
        box(simpleDiagram, order, 50);
        ClassifierPresentation invoiceBox = box(simpleDiagram, invoice, 400);
        store.commitTransaction();
        open(diagram);
        setMode("CreateNoteMode");
        // Places a note at (400, 350), below Invoice's box.
        click(400, 350);
        setMode("CreateNoteAnchorMode");
        // The anchor is drawn from inside the note at (405, 355) to (100, 100), inside Order's
        // box, which spans x 50 to 170 and y 50 to 150.
        drag(405, 355, 100, 100);
        setMode("DefaultMode");
        // The last NoteAnchorPresentation in the diagram's list is the one kept.
        NoteAnchorPresentation anchor = null;
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof NoteAnchorPresentation) {
                anchor = (NoteAnchorPresentation) presentation;
            }
        }
        // end is the last outer point, the end that is dragged below.
        Pnt2d[] line = anchor.getOuterPoints();
        Pnt2d end = line[line.length - 1];

        // Inside the line's bounding box, far from the line.
        click((int) line[0].x - 20, (int) end.y + 20);
        // A click inside the line's bounding box but 20 away from the line on each axis must
        // select nothing.
        assertEquals(List.of(), selectedPresentations());
        // The midpoint of the first and last points lies on the straight line and picks the
        // anchor.
        click((int) (line[0].x + end.x) / 2, (int) (line[0].y + end.y) / 2);
        assertEquals(List.of(anchor), selectedPresentations());
        // The end is dropped at (450, 100), inside Invoice's box (x 400 to 520, y 50 to 150), so
        // the anchor then points at Invoice.
        drag((int) end.x, (int) end.y, 450, 100);

        assertSame(invoiceBox, anchor.getTargetPresentation());
    }

    @Test
    void generalizationsParentEndDroppedOnAnotherToTheSameParentGroupsThem() throws Exception {
        setUp();
        store.beginTransaction();
        UClass shape = new SimpleClass(store).createClass(pkg, "Shape");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        // Shape's box is at x 250, y 50.
        ClassifierPresentation parent = box(simpleDiagram, shape, 250);
        GeneralizationPresentation[] lines = new GeneralizationPresentation[2];
        for (int i = 0; i < 2; i++) {
            UClass sub = new SimpleClass(store).createClass(pkg, "Sub" + i);
            // Sub0 is at x 50 and Sub1 at x 450, both moved down to y 300 so they sit below Shape.
            ClassifierPresentation child = box(simpleDiagram, sub, 50 + 400 * i);
            child.setLocation(new Pnt2d(50 + 400 * i, 300));
            lines[i] = new GeneralizationPresentation();
            simpleDiagram.addPresentation(lines[i],
                    new SimpleGeneralization(store).createGeneralization(shape, sub));
            store.add(lines[i]);
            lines[i].setSuperPresentation(parent);
            lines[i].setSubPresentation(child);
        }
        store.commitTransaction();
        open(diagram);
        // The drag starts at line[0], taken as the end at the parent, and drops it on the midpoint
        // of the first segment of lines[0].
        Pnt2d[] other = lines[0].getOuterPoints();
        Pnt2d[] line = lines[1].getOuterPoints();

        // Clicking the middle of lines[1] first selects it so that its end can then be dragged.
        click((int) (line[0].x + line[1].x) / 2, (int) (line[0].y + line[1].y) / 2);
        drag((int) line[0].x, (int) line[0].y, (int) (other[0].x + other[1].x) / 2,
                (int) (other[0].y + other[1].y) / 2);

        // Both generalizations now hold the same non-null group.
        assertNotNull(lines[1].getSharedGroup());
        assertSame(lines[1].getSharedGroup(), lines[0].getSharedGroup());
        // Undo reverts the grouping, leaving lines[1] without a group.
        store.undo();
        assertNull(lines[1].getSharedGroup());
    }

    @Test
    void transitionDrawnAfterEachLineStyleButtonHasThatShape() throws Exception {
        setUp();
        SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(store);
        store.beginTransaction();
        UDiagram diagram = simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("StateChart Diagram");
        store.commitTransaction();
        open(diagram);
        // Two composite states are placed with clicks at (100, 100) and (450, 400), the mode being
        // set again before each.
        setMode("CreateCompositeStateMode");
        click(100, 100);
        setMode("CreateCompositeStateMode");
        click(450, 400);
        setMode("DefaultMode");
        click(300, 480);
        // Each row pairs a line-style action command with the shape name the next transition
        // should report.
        String[][] buttons = {{"LineMode", "line"}, {"RightAngleLineMode", "line_right_angle"},
            {"CurveMode", "curve"}, {"RightAngleCurveMode", "curve_right_angle"}};

        for (int i = 0; i < buttons.length; i++) {
            // The style button runs first, then the transition mode is chosen, so the style
            // applies to the transition drawn next.
            run(buttons[i][0]);
            setMode("CreateTransitionMode");
            // Pressed in the first state, released at a bend, clicked in the second state.
            drag(110 + 10 * i, 110 + 10 * i, 250, 60 + 10 * i);
            // The click inside the second state ends the transition; both the drag start and this
            // click shift by 10 each round, so the rounds use different points.
            click(470, 410 + 10 * i);
            // The last TransitionPresentation in the diagram's list is taken as the one just
            // drawn.
            TransitionPresentation transition = null;
            for (Object presentation : diagram.getPresentations()) {
                if (presentation instanceof TransitionPresentation) {
                    transition = (TransitionPresentation) presentation;
                }
            }
            // Each round adds exactly one transition, so after round i there are i + 1.
            assertEquals(i + 1, count(diagram, TransitionPresentation.class));
            assertEquals(buttons[i][1], StyleSupport.getLineShapeWithAuto(transition));
            // Curve styles must set isCurve and straight ones must not.
            assertEquals(buttons[i][1].startsWith("curve"), transition.isCurve());
            Pnt2d[] points = transition.getAllPoints();
            // square stays true only if every segment is vertical or horizontal; points (110,
            // 110), (250, 110), (250, 60) pass, while a step from (110, 110) to (250, 60) fails.
            boolean square = true;
            for (int j = 1; j < points.length; j++) {
                square &= points[j].x == points[j - 1].x || points[j].y == points[j - 1].y;
            }
            // Exactly the right-angle styles must give all axis-parallel segments; on failure the
            // message shows the transition.
            assertEquals(buttons[i][1].endsWith("_right_angle"), square, transition.toString());
        }
    }

    /**
     * Counts the presentations on the diagram that are instances of kind.
     */
    private static int count(UDiagram diagram, Class<?> kind) {
        int count = 0;
        for (Object presentation : diagram.getPresentations()) {
            count += kind.isInstance(presentation) ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the first message presentation on the current diagram, or null if there is none.
     */
    private IMessagePresentation message() {
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (presentation instanceof IMessagePresentation) {
                return (IMessagePresentation) presentation;
            }
        }
        return null;
    }

    private List<IUPresentation> selectedPresentations() throws Exception {
        List<IUPresentation> selected = new ArrayList<>();
        // The selection is read on the event thread, where the canvas events were handled, and
        // invokeAndWait makes sure the list is filled before it is returned.
        SwingUtilities.invokeAndWait(() -> {
            for (DiagramContext node : view.getSelectedElements()) {
                selected.add(((PresentationHolder) node.getPresentationHolder()).getPresentation());
            }
        });
        return selected;
    }

    /** Runs the Tool menu's sequence sample in a window with a structure tree. */
    private void buildSequenceSample() throws Exception {
        MessageDialogs.setSuppressed(true);
        ModelManager manager = new ModelManager();
        manager.setProject(new Project());
        AppContext.modelManager = manager;
        StructureViewTree tree = new StructureViewTree();
        ViewManager viewManager = new ViewManager();
        // The sample runs in an editor frame whose structure tree view and view mode controller
        // are built on the same tree.
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(tree)), null,
                new ViewModeController(tree), null, null));
        AppContext.viewManager = viewManager;
        AppContext.controlManager = new ControlManager();
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        AppContext.umlProfileManager = UMLProfileManager.instance();
        // Templates are taken from the test's temporary directory.
        AppContext.setProjectTemplateDir(dir.toString());
        // Runs the sample as the Tool menu item does, then takes the view the command leaves
        // current.
        new CommandAction("DebugSequenceDiagram").actionPerformed(new ActionEvent(new JPanel(),
                ActionEvent.ACTION_PERFORMED, "DebugSequenceDiagram"));
        view = viewManager.getCurrentDiagramView();
        canvas = view.getCanvas();
        // Sized 700 by 500 so every coordinate the tests use falls on the canvas.
        canvas.setSize(700, 500);
    }

    /**
     * Builds an empty project with one package and the global settings, for tests that make their
     * own diagram; open must follow once the diagram is committed.
     */
    private void setUp() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        AppContext.controlManager = new ControlManager();
        AppContext.controller = new Controller();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        pkg = new UPackageImp();
        store.add(pkg);
    }

    /**
     * Opens the diagram in a new editor frame through OpenDiagramEditorCommand, replacing the
     * global view manager, and keeps the view and canvas it leaves current.
     */
    private void open(UDiagram diagram) {
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
        open.execute();
        view = viewManager.getCurrentDiagramView();
        canvas = view.getCanvas();
        canvas.setSize(700, 500);
    }

    private ClassifierPresentation box(SimpleDiagram simpleDiagram, UClass element, double x)
            throws Exception {
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, element);
        store.add(box);
        box.setDepth(-10);
        // Every box is at y 50 and 120 by 100, so a box placed at x covers x to x + 120 and y 50
        // to 150.
        box.setLocation(new Pnt2d(x, 50));
        box.setSize(120, 100);
        return box;
    }

    /** Runs an action command as its tool bar button or menu item does, on the event thread. */
    private void run(String actionCommand) throws Exception {
        SwingUtilities.invokeAndWait(() -> new CommandAction(actionCommand).actionPerformed(
                new ActionEvent(this, 0, actionCommand)));
    }

    /** Presses a palette button: its action command puts the canvas in the mode. */
    private void setMode(String mode) throws Exception {
        // The action command is SetMode% followed by the mode's name.
        run("SetMode%" + mode);
    }

    /**
     * Press, release and click at one point, in the order a real click delivers them.
     */
    private void click(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
        mouse(MouseEvent.MOUSE_CLICKED, x, y);
    }

    /**
     * Press at the start, four drag events at quarter steps, release at the end; from (30, 20) to
     * (200, 400) the drags go to (72, 115), (115, 210), (157, 305) and (200, 400).
     */
    private void drag(int x, int y, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        for (int i = 1; i <= 4; i++) {
            mouse(MouseEvent.MOUSE_DRAGGED, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4);
        }
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
    }

    /** Hands the canvas a mouse event on the event thread, as the program does. */
    private void mouse(int id, int x, int y) throws Exception {
        // The left button mask is set on press and drag only, since the button is already up on
        // release and click.
        int modifiers = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
                ? InputEvent.BUTTON1_DOWN_MASK : 0;
        // Component.dispatchEvent on the event thread runs the canvas's normal event processing,
        // so the current mode's handlers see it as a real mouse event.
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0L,
                modifiers, x, y, 1, false, MouseEvent.BUTTON1)));
    }
}

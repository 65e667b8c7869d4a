/*
 * Drives an opened diagram editor as a user does: synthetic mouse and key events go to the canvas,
 * and palette and menu action commands run through CommandAction. All of them run on the Swing
 * event thread through invokeAndWait, so each step finishes before the test goes on. Each test
 * calls setUp itself to publish a fresh project, controller and preferences through AppContext,
 * builds its diagram in one transaction, and then calls open. open gives a new ViewManager a main
 * frame, opens the diagram with the program's own command, and sizes the canvas so that the pixel
 * coordinates used in the tests fall on it. The tests check the model and the presentations, undo
 * included, and tearDown clears the project and every AppContext field.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;

/**
 * The gestures of an opened diagram go through the editor's modes as the program joins them: a
 * transition drawn between two states with the palette's mode has a bend dragged into it in the
 * default mode; a click selects an attribute row alone, which is dragged onto another class and
 * moves there (both boxes fit), and which Enter, Delete, Delete from Model and a double-click act
 * on; a note made with the palette's note mode is anchored to a class by a drag; the attribute
 * item run on a selected class adds a named attribute, and the class's box grows to show its row;
 * deleting the states and shapes of a state machine diagram is one step that one undo takes back.
 */
class DiagramEditorGesturesTest {

    /**
     * The current test's store; setUp replaces it for each test.
     */
    private JomtEntityStore store;

    private UPackage pkg;

    /**
     * The canvas of the diagram that open last opened; every synthetic event is dispatched to it.
     */
    private Component canvas;

    @AfterEach
    void tearDown() {
        // Clears the project through a new ModelManager before the static fields are reset.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void drawnTransitionTakesABendDraggedIntoIt() throws Exception {
        setUp();
        SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(store);
        store.beginTransaction();
        UDiagram diagram = simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("StateChart Diagram");
        store.commitTransaction();
        DiagramView view = open(diagram);

        new SetModeAction("CreateCompositeStateMode").run();
        click(100, 300);
        new SetModeAction("CreateCompositeStateMode").run();
        click(400, 300);
        new SetModeAction("DefaultMode").run();
        // 120,320 lies inside the state made at 100,300. The drag then runs from there to 420,320,
        // inside the state made at 400,300.
        click(120, 320);
        new SetModeAction("CreateTransitionMode").run();
        drag(120, 320, 420, 320);
        new SetModeAction("DefaultMode").run();
        TransitionPresentation transition = null;
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof TransitionPresentation) {
                transition = (TransitionPresentation) presentation;
            }
        }
        // There is exactly one transition, and when first drawn it has only its two end points.
        assertEquals(2, transition.getAllPoints().length);

        // 280,320 lies on the straight line between the two states, so the click selects the
        // transition. Dragging straight down by 100 then adds a bend in the middle, which ends
        // below y 400.
        click(280, 320);
        drag(280, 320, 280, 420);

        assertEquals(3, transition.getAllPoints().length);
        assertTrue(transition.getAllPoints()[1].y > 400, view.toString());
    }

    @Test
    void deletingStatesAndAShapeIsOneStepThatOneUndoTakesBack() throws Exception {
        setUp();
        SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(store);
        store.beginTransaction();
        UDiagram diagram = simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("StateChart Diagram");
        store.commitTransaction();
        open(diagram);
        new SetModeAction("CreateCompositeStateMode").run();
        click(100, 300);
        new SetModeAction("CreateOvalMode").run();
        // In oval mode the drag from 300,300 to 360,340 gives the oval's extent.
        drag(300, 300, 360, 340);
        new SetModeAction("DefaultMode").run();
        int shown = diagram.getPresentations().size();
        // A rubber band from near the top-left corner to near the bottom-right corner of the 700
        // by 500 canvas selects everything drawn.
        drag(5, 5, 690, 490);

        run("DeleteFromDgm");
        // Fewer presentations after the delete, then one undo brings back exactly the count taken
        // before it.
        assertTrue(diagram.getPresentations().size() < shown);
        run("Undo");

        assertEquals(shown, diagram.getPresentations().size());
    }

    @Test
    void attributeRowDraggedOntoAnotherClassMovesThereAndBothBoxesFit() throws Exception {
        setUp();
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UAttribute total = new SimpleAttribute(store).createAttribute(order, null, "total");
        new SimpleAttribute(store).createAttribute(order, null, "count");
        UClass invoice = new SimpleClass(store).createClass(pkg, "Invoice");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        ClassifierPresentation from = box(simpleDiagram, order, 50);
        ClassifierPresentation to = box(simpleDiagram, invoice, 300);
        from.resize();
        to.resize();
        store.commitTransaction();
        // The heights are taken after resize and commit, and both must come back exactly after the
        // undo.
        double fromHeight = from.getHeight();
        double toHeight = to.getHeight();
        DiagramView view = open(diagram);
        // Row 0 is total's row. The click goes 10 pixels in from its left edge at its vertical
        // middle; for example, a row at y 80 that is 16 high gives y 88.
        DiagramContext row = row(view, 0);
        int x = (int) row.getX() + 10;
        int y = (int) (row.getY() + row.getHeight() / 2);

        click(x, y);
        // The click selects the attribute alone, not the class box around it.
        assertEquals(1, view.getSelectedElements().size());
        assertEquals(total, view.getSelectedElements().get(0).getElement());
        // Drops at 320,60, just inside Invoice's box, whose top-left corner is at 300,50.
        drag(x, y, 320, 60);

        // total now belongs to Invoice. Order's box shrinks and Invoice's box grows, so both were
        // fitted to their rows again.
        assertEquals(invoice, total.getNamespace());
        assertTrue(from.getHeight() < fromHeight);
        assertTrue(to.getHeight() > toHeight);
        run("Undo");
        assertEquals(fromHeight, from.getHeight());
        assertEquals(toHeight, to.getHeight());
    }

    /**
     * With an attribute row clicked, Enter adds an attribute right after it, and Delete and Delete
     * from Model remove that attribute alone, the box fitted to its rows each time; Enter on an
     * operation's row adds an operation returning void; a double-click on the row goes on to the
     * property view.
     */
    @Test
    void clickedAttributeRowIsWhatEnterDeleteAndDoubleClickActOn() throws Exception {
        setUp();
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UAttribute total = new SimpleAttribute(store).createAttribute(order, null, "total");
        UAttribute count = new SimpleAttribute(store).createAttribute(order, null, "count");
        new SimpleOperation(store).createOperation(order, "close");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        ClassifierPresentation box = box(simpleDiagram, order, 50);
        box.resize();
        store.commitTransaction();
        double height = box.getHeight();
        DiagramView view = open(diagram);
        DiagramContext row = row(view, 0);
        int x = (int) row.getX() + 10;
        int y = (int) (row.getY() + row.getHeight() / 2);

        click(x, y);
        pressEnter();
        // Order's features were total, count and close. Enter on total's row puts a new attribute
        // at index 1, so there are four features and count moves to index 2.
        assertEquals(4, order.getFeatures().size());
        assertEquals(total, order.getFeatures().get(0));
        assertEquals(count, order.getFeatures().get(2));
        assertTrue(box.getHeight() > height);
        run("Undo");
        assertEquals(height, box.getHeight());
        click(x, y);
        // With the attribute row selected, deleting from the diagram removes only total from the
        // class; the class box stays, shorter.
        run("DeleteFromDgm");
        assertEquals(List.of(count), order.getStructuralFeatures());
        assertTrue(diagram.getPresentations().contains(box));
        assertTrue(box.getHeight() < height);
        run("Undo");
        click(x, y);
        // Delete from Model on the same selection also removes only total and keeps the box.
        run("DeleteFromModel");
        assertEquals(List.of(count), order.getStructuralFeatures());
        assertTrue(diagram.getPresentations().contains(box));
        run("Undo");
        // After the last undo total is back, in front of count.
        assertEquals(List.of(total, count), order.getStructuralFeatures());

        // Rows 0 and 1 are the two attributes, so row 2 is the close operation's row.
        DiagramContext operationRow = row(view, 2);
        click(x, (int) (operationRow.getY() + operationRow.getHeight() / 2));
        pressEnter();
        // The new operation follows close at index 3, and its first parameter has the type void.
        UOperation added = (UOperation) order.getFeatures().get(3);
        assertEquals("void", ((UParameter) added.getParameters().get(0)).getType().getNameString());

        // On to the property view (which this test has not), with no error from the row.
        click(x, y);
        // A press, release and click, each with a click count of 2, form the double-click; this
        // part of the test only requires that none of them throws.
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 2);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 2);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, 2);
    }

    @Test
    void noteMadeWithThePaletteIsAnchoredToAClassByADrag() throws Exception {
        setUp();
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        box(simpleDiagram, order, 300);
        store.commitTransaction();
        open(diagram);

        new SetModeAction("CreateNoteMode").run();
        // In note mode a click makes a note whose location is the click point, within one pixel.
        click(60, 250);
        NotePresentation note = null;
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof NotePresentation) {
                note = (NotePresentation) presentation;
            }
        }
        assertEquals(60, note.getLocation().x, 1.0);
        new SetModeAction("DefaultMode").run();
        // 65,255 lies inside the new note, so the default-mode click selects it. The anchor drag
        // then starts there and ends at 350,100, inside Order's box at 300,50.
        click(65, 255);
        new SetModeAction("CreateNoteAnchorMode").run();
        drag(65, 255, 350, 100);

        int anchors = 0;
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof NoteAnchorPresentation) {
                anchors++;
            }
        }
        // Exactly one anchor links the note and the class.
        assertEquals(1, anchors);
    }

    @Test
    void attributeItemOnASelectedClassAddsANamedRowOfTheDefaultTypeAndTheBoxGrows() throws Exception {
        setUp();
        store.beginTransaction();
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        box.setDepth(-10);
        box.setLocation(new Pnt2d(100, 100));
        // The box at 100,100 is fitted to its rows, so the click at 110,105 lands just inside its
        // top-left corner and selects the class.
        box.resize();
        store.commitTransaction();
        open(diagram);
        double height = box.getHeight();
        click(110, 105);

        // Run on a class with no attributes, the command adds one named attribute0 of type int,
        // and the box grows to show the new row.
        run("CreateAttributeFromPrj");

        UAttribute attribute = (UAttribute) order.getStructuralFeatures().get(0);
        assertEquals("attribute0 : int",
                attribute.getNameString() + " : " + attribute.getType().getNameString());
        assertTrue(box.getHeight() > height);
    }

    /**
     * Publishes fresh preferences, a control manager, a controller and a model manager before any
     * diagram is built. Each test calls it first, since the AppContext fields are static.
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
        // The package is added outside a transaction, before each test begins its own transaction.
        store.add(pkg);
    }

    private DiagramView open(UDiagram diagram) {
        ViewManager viewManager = new ViewManager();
        // A main frame built from a bare split pane, tabbed pane and structure tree, with the
        // other parts left null.
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        // Published before the command runs; the view the command opens is then read back from
        // this manager.
        AppContext.viewManager = viewManager;
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
        open.execute();
        DiagramView view = viewManager.getCurrentDiagramView();
        canvas = view.getCanvas();
        // The canvas sits in no shown window, so it is given a size; every coordinate the tests
        // use lies within 700 by 500.
        canvas.setSize(700, 500);
        return view;
    }

    /**
     * Places the box at the given x and y 50 with a size of 120 by 100, and leaves any resize to
     * the caller.
     */
    private ClassifierPresentation box(SimpleDiagram simpleDiagram, UClass element, double x)
            throws Exception {
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, element);
        store.add(box);
        box.setDepth(-10);
        box.setLocation(new Pnt2d(x, 50));
        box.setSize(120, 100);
        return box;
    }

    /** Enter, handed to the canvas' key listener as from the focused canvas of a window. */
    private void pressEnter() throws Exception {
        // Only a KEY_RELEASED event is sent, and only to the first key listener.
        SwingUtilities.invokeAndWait(() -> canvas.getKeyListeners()[0].keyReleased(
                new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_ENTER, '\n')));
    }

    /** The node of the feature row at the index, read on the event thread that refreshes it. */
    private static DiagramContext row(DiagramView view, int index) throws Exception {
        List<DiagramContext> rows = new ArrayList<DiagramContext>();
        SwingUtilities.invokeAndWait(() -> {
            for (DiagramContext node : view.getCanvas().getElements()) {
                // A row is a node with flag 64 whose element is a UFeature. Rows are counted in
                // the canvas' element order, from index 0.
                if (node.hasFlag(64) && node.getElement() instanceof UFeature) {
                    rows.add(node);
                }
            }
        });
        return rows.get(index);
    }

    /** Runs the action command as a menu item does, on the event thread. */
    private void run(String actionCommand) throws Exception {
        // The ActionEvent carries the same command string that CommandAction was built with.
        SwingUtilities.invokeAndWait(() -> new unnamed.CommandAction(actionCommand).actionPerformed(
                new java.awt.event.ActionEvent(this, 0, actionCommand)));
    }

    /** Runs a palette button's action command, as its click does. */
    private static final class SetModeAction {
        /**
         * The mode name that follows "SetMode%" in the action command.
         */
        private final String mode;

        SetModeAction(String mode) {
            this.mode = mode;
        }

        void run() throws Exception {
            SwingUtilities.invokeAndWait(() -> new unnamed.CommandAction("SetMode%" + mode)
                    .actionPerformed(new java.awt.event.ActionEvent(this, 0, "SetMode%" + mode)));
        }
    }

    private void click(int x, int y) throws Exception {
        // A single click: press, release and click, each with a click count of 1.
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, 1);
    }

    private void drag(int x, int y, int x2, int y2) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
        // Four drag events at quarter steps, with integer division. For example, x going from 120
        // to 420 gives 195, 270, 345 and 420.
        for (int i = 1; i <= 4; i++) {
            mouse(MouseEvent.MOUSE_DRAGGED, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4, 1);
        }
        // The release comes at the end point, after the last drag event.
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 1);
    }

    /**
     * Hands the canvas a mouse event on the event thread, as the program does, after what the
     * modes left for that thread to do (the relation modes refresh the view there).
     */
    private void mouse(int id, int x, int y, int clicks) throws Exception {
        // The left-button mask is set on press and drag events only, as it is while the button is
        // held down; release and click events carry no modifiers.
        int modifiers = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
                ? InputEvent.BUTTON1_DOWN_MASK : 0;
        SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, 0L,
                modifiers, x, y, clicks, false, MouseEvent.BUTTON1)));
    }
}

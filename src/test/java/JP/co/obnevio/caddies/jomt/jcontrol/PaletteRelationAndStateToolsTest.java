/*
 * Makes diagram elements the way a user does. Each test first runs a Diagram-menu command through
 * open, which builds the editor view on the window field and sets store and view. It then presses
 * palette toggle buttons, found by action command in the window's Swing tree, and sends pressed,
 * dragged and released mouse events to the diagram canvas. makeClass refreshes the view after each
 * class so that later modes find that class under the pointer. Checks read the diagram's
 * presentations in the order they were added, and use undo and contains on the store; tearDown
 * clears the static AppContext fields set by open.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;

/**
 * On diagrams made from the Diagram menu, the palette buttons of the relations (association,
 * generalization, dependency, realization), of the initial state and the decision, and of the
 * text make their elements from real mouse events on the canvas; a relation starts at the shape
 * under the press, not at the selected one.
 */
class PaletteRelationAndStateToolsTest {

    /**
     * The split pane handed to the EditorView as its first part; findButton searches inside it, so
     * the palette buttons are expected to end up in it. JUnit makes a new test instance for each
     * test, so each test gets a fresh pane.
     */
    private final JSplitPane window = new JSplitPane();

    /**
     * The current project's store, set by open; tests undo through it and check which entities it
     * still contains.
     */
    private JomtEntityStore store;

    /**
     * The diagram view that the menu command made current, set by open; all mouse events go to its
     * canvas.
     */
    private DiagramView view;

    /**
     * Resets every static AppContext field that open sets, and the current project, so that no
     * controller, view or project carries into the next test.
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
    void associationJoinsTheClassesDrawnBetweenAndUndoTakesItBack() {
        open("CreateClassDiagramFromPrj");
        // The drag points below lie 10 pixels right of and below each class's click point, so the
        // press falls on the first class and the release on the second.
        ClassifierPresentation first = makeClass(100, 100);
        ClassifierPresentation second = makeClass(400, 100);

        press("SetMode%CreateAssociationMode");
        drag(110, 110, 410, 110);

        AssociationPresentation line = only(AssociationPresentation.class);
        UAssociation association = (UAssociation) line.getModel();
        // Connection 0 is the end where the press happened and connection 1 the end where the
        // mouse was released.
        assertSame(first.getModel(), association.getConnection(0).getType());
        assertSame(second.getModel(), association.getConnection(1).getType());
        assertSame(first, line.getSourcePresentation());
        assertSame(second, line.getTargetPresentation());

        // A single undo removes both the line and its association from the store.
        store.undo();
        assertTrue(presentations(AssociationPresentation.class).isEmpty());
        assertFalse(store.contains(association));
    }

    /**
     * A line's end dragged from one class onto another in the default mode joins the model's
     * end to that class too, undone in one step; a generalization's end is not dropped on its
     * own other end, nor its parent end on a leaf class.
     */
    @Test
    void lineEndDraggedOntoAnotherClassMovesTheModelEnd() {
        open("CreateClassDiagramFromPrj");
        ClassifierPresentation first = makeClass(100, 100);
        ClassifierPresentation second = makeClass(400, 100);
        ClassifierPresentation third = makeClass(400, 300);
        press("SetMode%CreateAssociationMode");
        drag(110, 110, 410, 110);
        AssociationPresentation line = only(AssociationPresentation.class);
        UAssociation association = (UAssociation) line.getModel();

        press("SetMode%DefaultMode");
        // Clicking the line's middle at x 280 selects it, so that the next drag grabs one of its
        // ends.
        click(280, (int) line.getOuterPoints()[0].y);
        // The press at x 400, at the height of the line's target end, lands on that end at the
        // second class's edge; the drop at (410, 310) falls inside the third class.
        drag(400, (int) line.getOuterPoints()[1].y, 410, 310);

        assertSame(third, line.getTargetPresentation());
        assertSame(third.getModel(), association.getConnection(1).getType());
        // One undo puts the model end back on the second class.
        store.undo();
        assertSame(second.getModel(), association.getConnection(1).getType());

        press("SetMode%CreateGeneralizationMode");
        // Drawn from the first class to the third, the generalization has the first as its
        // subclass and the third as its superclass.
        drag(110, 110, 410, 310);
        GeneralizationPresentation generalization = only(GeneralizationPresentation.class);
        press("SetMode%DefaultMode");
        // (255, 210) lies near the middle of the line from (110, 110) to (410, 310), whose exact
        // midpoint is (260, 210); the click selects it.
        click(255, 210);
        Pnt2d end = generalization.getOuterPoints()[0];
        // Dropping the parent end on the first class, which is already the generalization's other
        // end, is refused, and the superclass stays the third class.
        drag((int) end.x, (int) end.y, 110, 110);
        assertSame(third, generalization.getSuperPresentation());
        assertSame(third.getModel(), ((UGeneralization) generalization.getModel()).getSupertype());

        // Marking the second class as leaf is a model change, so it is wrapped in a transaction.
        store.beginTransaction();
        ((UClassifier) second.getModel()).setLeaf(true);
        store.commitTransaction();
        // A leaf class cannot become the parent, so this drop onto the second class is refused as
        // well.
        drag((int) end.x, (int) end.y, 410, 110);
        assertSame(third, generalization.getSuperPresentation());
        assertSame(third.getModel(), ((UGeneralization) generalization.getModel()).getSupertype());
    }

    @Test
    void generalizationDrawnFromTheSubclassHasTheSuperclassAsItsSource() {
        open("CreateClassDiagramFromPrj");
        ClassifierPresentation general = makeClass(100, 100);
        ClassifierPresentation special = makeClass(100, 300);

        press("SetMode%CreateGeneralizationMode");
        // The press is on the lower class and the release on the upper one, so the subclass is the
        // class the drag starts from.
        drag(110, 310, 110, 110);

        GeneralizationPresentation line = only(GeneralizationPresentation.class);
        UGeneralization generalization = (UGeneralization) line.getModel();
        assertSame(general.getModel(), generalization.getSupertype());
        assertSame(special.getModel(), generalization.getSubtype());
        assertSame(general, line.getSuperPresentation());
        assertSame(special, line.getSubPresentation());
    }

    @Test
    void dependencyRunsFromTheClientToTheSupplier() {
        open("CreateClassDiagramFromPrj");
        ClassifierPresentation client = makeClass(100, 100);
        ClassifierPresentation supplier = makeClass(400, 100);

        press("SetMode%CreatePlainDependencyMode");
        // Pressed on the client and released on the supplier; the dependency's lists hold them at
        // index 0.
        drag(110, 110, 410, 110);

        DependencyPresentation line = only(DependencyPresentation.class);
        UDependency dependency = (UDependency) line.getModel();
        assertSame(client.getModel(), dependency.getClient().get(0));
        assertSame(supplier.getModel(), dependency.getSupplier().get(0));
        assertSame(client, line.getSourcePresentation());
    }

    @Test
    void realizationRunsFromTheClassToTheInterfaceAndNeedsAnInterface() {
        open("CreateClassDiagramFromPrj");
        makeClass(100, 100);
        ClassifierPresentation realizer = makeClass(100, 300);
        // Dragging from the first class to the empty point (400, 100) makes an interface there
        // along with one usage line; the loop below finds that interface and keeps the last match.
        press("SetMode%CreateRequiredInterfaceMode");
        drag(110, 110, 400, 100);
        ClassifierPresentation anInterface = null;
        for (ClassifierPresentation box : presentations(ClassifierPresentation.class)) {
            if (ClassifierUtil.isInterface((UClassifier) box.getModel())) {
                anInterface = box;
            }
        }
        assertNotNull(anInterface);

        press("SetMode%CreateRealizationMode");
        // A class is no interface: nothing is realized.
        drag(110, 310, 110, 110);
        // The refused realization added no line; the only usage is still the one made with the
        // interface.
        assertEquals(1, presentations(UsagePresentation.class).size());
        // The drop at (410, 110) falls on the interface placed at (400, 100).
        drag(110, 310, 410, 110);

        List<UsagePresentation> lines = presentations(UsagePresentation.class);
        assertEquals(2, lines.size());
        // The realization was drawn last, so it follows the interface's usage in the presentation
        // list.
        UsagePresentation line = lines.get(1);
        UUsage realization = (UUsage) line.getModel();
        assertTrue(StereotypeUtil.isRealization(realization));
        assertSame(realizer.getModel(), realization.getClient().get(0));
        assertSame(anInterface.getModel(), realization.getSupplier().get(0));
        assertSame(realizer, line.getSourcePresentation());
        assertSame(anInterface, line.getTargetPresentation());
    }

    /**
     * The association of the composite structure palette gives a class the role an external part
     * is made from.
     */
    @Test
    void compositeStructureAssociationGivesTheClassARoleForAnExternalPart() {
        open("CreateCompositeStructureDiagramFromPrj");
        ClassifierPresentation whole = makeClass(100, 100);
        ClassifierPresentation other = makeClass(400, 100);
        // The class's SimpleClassifier wrapper is read before and after the association, to count
        // its external-part ends.
        SimpleClassifier simple = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(
                (UClassifier) whole.getModel());
        assertTrue(simple.getExternalPartAssociationEnds().isEmpty());

        press("SetMode%CreateAssociationMode");
        drag(110, 110, 410, 110);

        assertEquals(1, simple.getExternalPartAssociationEnds().size());
        assertSame(other.getModel(), ((UAssociation) only(AssociationPresentation.class)
                .getModel()).getConnection(1).getType());
    }

    @Test
    void initialStateToolPlacesAnInitialStateThatATransitionLeaves() {
        open("CreateStateChartDiagramFromPrj");
        press("SetMode%CreateInitialStateMode");
        click(100, 100);
        InitialStatePresentation initial = only(InitialStatePresentation.class);
        UPseudostate pseudostate = (UPseudostate) initial.getModel();
        assertEquals(UPseudostateKind.INITIAL, pseudostate.getKind());
        // The pseudostate must be placed among the subvertices of the top state of the diagram's
        // state machine.
        UCompositeState top = (UCompositeState) ((UStateChartDiagram) view.getDiagram())
                .getStateMachine().getTop();
        assertTrue(top.getSubvertexes().contains(pseudostate));
        // A composite state at (300, 100) gives the transition a target; (320, 120) lies on it.
        press("SetMode%CreateCompositeStateMode");
        click(300, 100);

        press("SetMode%CreateTransitionMode");
        drag(110, 110, 320, 120);

        TransitionPresentation line = only(TransitionPresentation.class);
        assertSame(pseudostate, ((UTransition) line.getModel()).getSource());
        // Three undos go back past the transition, the composite state and the initial state, so
        // that afterwards neither the pseudostate nor its presentation remains.
        store.undo();
        store.undo();
        store.undo();
        assertFalse(store.contains(pseudostate));
        assertFalse(view.getDiagram().getPresentations().contains(initial));
    }

    @Test
    void decisionToolPlacesAChoiceOnAnActivityDiagram() {
        open("CreateActivityDiagramFromPrj");
        press("SetMode%CreateChoiceMode");
        click(200, 150);

        ChoicePresentation decision = only(ChoicePresentation.class);
        assertEquals(UPseudostateKind.CHOICE, ((UPseudostate) decision.getModel()).getKind());
        // The choice is placed at the click's x, within one pixel.
        assertEquals(200, decision.getLocation().x, 1.0);
    }

    /** After a fork is made it is selected; a press beside it starts no transition from it. */
    @Test
    void relationStartsAtTheShapeUnderThePressNotAtTheSelectedOne() {
        open("CreateStateChartDiagramFromPrj");
        press("SetMode%CreateCompositeStateMode");
        click(300, 100);
        press("SetMode%CreateForkMode");
        click(100, 300);
        // The fork just made is the only selected presentation.
        assertEquals(1, view.getSelectedPresentations().length);

        press("SetMode%CreateTransitionMode");
        // Nothing lies under (250, 250), so even with the fork selected no transition starts.
        drag(250, 250, 320, 120);
        assertTrue(presentations(TransitionPresentation.class).isEmpty());

        // (120, 302) lies on the fork placed at (100, 300), so this drag does make the transition.
        drag(120, 302, 320, 120);
        TransitionPresentation line = only(TransitionPresentation.class);
        assertEquals(UPseudostateKind.FORK,
                ((UPseudostate) ((UTransition) line.getModel()).getSource()).getKind());
    }

    @Test
    void textToolPutsAnEmptyTextAtTheClick() {
        open("CreateUseCaseDiagramFromPrj");
        press("SetMode%CreateTextMode");
        click(150, 120);

        TextPresentation text = only(TextPresentation.class);
        assertEquals(150, text.getLocation().x, 1.0);
        // The text presentation itself is an entity of the store, so undo can remove it.
        assertTrue(store.contains(text));
        store.undo();
        assertFalse(view.getDiagram().getPresentations().contains(text));
    }

    /**
     * Sets up, as the program does at start, everything a menu command needs: preferences,
     * project, manager, controller, control manager and an editor view built on the window field.
     * It then runs the menu command and takes the diagram view it made current.
     */
    private void open(String menuAction) {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.controlManager = new ControlManager();
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        ViewManager viewManager = new ViewManager();
        viewManager.setMainFrame(new EditorView(window, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        new CommandAction(menuAction).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, menuAction));
        view = viewManager.getCurrentDiagramView();
        // The canvas is never shown, so it has no size of its own; 600 by 400 covers every point
        // the tests press, up to (410, 310).
        view.getCanvas().setSize(600, 400);
    }

    private ClassifierPresentation makeClass(int x, int y) {
        press("SetMode%CreateClassMode");
        click(x, y);
        // The program redraws the views after each change of the store, which builds the nodes
        // the modes find under the pointer.
        view.refresh();
        List<ClassifierPresentation> boxes = presentations(ClassifierPresentation.class);
        // Presentations keep the order they were added in, so the last class box is the one just
        // made.
        return boxes.get(boxes.size() - 1);
    }

    /**
     * Keeps only the presentations of the given type, in the diagram's order.
     */
    private <T> List<T> presentations(Class<T> kind) {
        List<T> found = new ArrayList<T>();
        for (Object presentation : view.getDiagram().getPresentations()) {
            if (kind.isInstance(presentation)) {
                found.add(kind.cast(presentation));
            }
        }
        return found;
    }

    /**
     * Fails the test unless exactly one presentation of the type exists, and returns that one.
     */
    private <T> T only(Class<T> kind) {
        List<T> found = presentations(kind);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * doClick fires the button's listeners as a user click would; the assertion names the command
     * when the palette has no such button.
     */
    private void press(String command) {
        JToggleButton button = findButton(window, command);
        assertNotNull(button, command);
        button.doClick();
    }

    /**
     * Depth-first search through the component tree that returns the first toggle button whose
     * action command matches, or null if none does; a child is checked as a button before its own
     * children are searched.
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
     * A press and a release at the same point with the left button and no movement in between, as
     * a plain click.
     */
    private void click(int x, int y) {
        dispatch(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
        dispatch(MouseEvent.MOUSE_RELEASED, x, y, 0);
    }

    /**
     * A move to the start comes first so that modes following the pointer know where it is. One
     * drag step to the midpoint follows, with integer halves: (110, 110) to (410, 110) passes
     * through (260, 110). Then a step to the end and the release.
     */
    private void drag(int x1, int y1, int x2, int y2) {
        dispatch(MouseEvent.MOUSE_MOVED, x1, y1, 0);
        dispatch(MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK);
        dispatch(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2,
                InputEvent.BUTTON1_DOWN_MASK);
        dispatch(MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK);
        dispatch(MouseEvent.MOUSE_RELEASED, x2, y2, 0);
    }

    private void dispatch(int id, int x, int y, int modifiers) {
        Component canvas = view.getCanvas();
        // The left-button mask is in the modifiers only while the button is down, so releases
        // carry 0. Moved and dragged events name no button, while press and release name BUTTON1;
        // each event has click count 1, no popup trigger and a zero timestamp.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, modifiers, x, y, 1, false,
                id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED
                        ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
    }
}

/*
 * The tests drive a data-flow diagram's editor as a user would. openDataFlowDiagram builds a
 * package with a DFD-notation activity diagram, opens it in an EditorView built on the split pane,
 * and keeps the current view and the package in fields. Every test calls it first, because place,
 * last, click, drag and dispatch all work through that view. A tool is chosen by clicking the
 * palette toggle button found by its action command anywhere under the pane. Synthetic mouse
 * events are then sent straight to the canvas, and the result is read as the diagram's last
 * presentation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * A data-flow diagram's palette makes its processes, data stores, external entities and data
 * flows at the canvas, and the item of a process's popup makes the data-flow diagram nested in
 * it.
 */
class DataFlowDiagramPaletteTest {

    /**
     * The palette buttons are looked up inside this pane, which is handed to the EditorView as its
     * window.
     */
    private final JSplitPane window = new JSplitPane();

    /**
     * Set by openDataFlowDiagram; the external-entity test checks that the class made for the
     * entity lands in this package.
     */
    private UPackage pkg;

    /**
     * The current diagram view after the diagram is opened; null until openDataFlowDiagram has
     * run.
     */
    private DiagramView view;

    @AfterEach
    void tearDown() {
        // A fresh ModelManager clears the project even when AppContext.modelManager was never set.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void processToolMakesAProcess() {
        openDataFlowDiagram();
        IUPresentation process = place("SetMode%CreateProcessBoxMode", 200, 100);

        assertTrue(process.getModel() instanceof USubactivityState);
        assertTrue(DataFlowUtil.isProcessBox(process));
        // "process0" is the name expected for the first process on a fresh diagram.
        assertEquals("process0", process.getModel().getNameString());
    }

    @Test
    void dataStoreToolMakesADataStoreNamedByItsClass() {
        openDataFlowDiagram();
        IUPresentation store = place("SetMode%CreateDataStoreMode", 200, 200);

        assertTrue(ClassifierUtil2.isDataStore(store));
        // The name checked is the class's, reached through the object flow state's type, not a
        // name on the state itself.
        assertEquals("Data Store0", classOf(store).getNameString());
    }

    @Test
    void externalEntityToolMakesAnExternalEntityNamedByItsClass() {
        openDataFlowDiagram();
        IUPresentation entity = place("SetMode%CreateExternalEntityMode", 60, 100);

        assertTrue(ClassifierUtil2.isExternalEntity(entity));
        UClassifier named = classOf(entity);
        assertEquals("External Entity0", named.getNameString());
        // The made class belongs to the package that holds the diagram, and is itself marked as an
        // external entity.
        assertSame(pkg, named.getNamespace());
        assertTrue(ClassifierUtil2.isExternalEntity(named));
    }

    @Test
    void dataFlowToolJoinsTwoShapesWithADataFlow() {
        openDataFlowDiagram();
        // The process at x 300 and the entity at x 60 are far enough apart that the drag below
        // goes from one shape to the other.
        IRectPresentation process =
                (IRectPresentation) place("SetMode%CreateProcessBoxMode", 300, 100);
        IRectPresentation entity =
                (IRectPresentation) place("SetMode%CreateExternalEntityMode", 60, 100);

        findButton(window, "SetMode%CreateDataFlowMode").doClick();
        // The drag runs from the entity's centre to the process's centre, and that direction
        // decides which end is the source and which the target.
        drag(centreX(entity), centreY(entity), centreX(process), centreY(process));

        // The flow made by the drag is expected to be the last presentation of the diagram.
        ITransitionPresentation flow = (ITransitionPresentation) last();
        UTransition transition = (UTransition) flow.getModel();
        assertTrue(ClassifierUtil2.isDataFlow(transition));
        assertSame(entity.getModel(), transition.getSource());
        assertSame(process.getModel(), transition.getTarget());
    }

    /** The item of a process's popup makes the data-flow diagram nested in it and opens it. */
    @Test
    void processPopupItemMakesTheNestedDataFlowDiagram() {
        openDataFlowDiagram();
        IRectPresentation process =
                (IRectPresentation) place("SetMode%CreateProcessBoxMode", 200, 100);
        // The palette is set back to the default mode, so the click below picks the process
        // instead of making a new shape.
        findButton(window, "SetMode%DefaultMode").doClick();
        // The click lands 5 pixels inside the process's top-left corner, so it hits the process
        // whatever the box's size.
        click((int) process.getLocation().x + 5, (int) process.getLocation().y + 5,
                InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);

        String item = "OpenNewDataFlowDiagramPropertyView";
        // The popup item is fired directly through CommandAction, with the canvas as the event
        // source, instead of opening the popup.
        new CommandAction(item).actionPerformed(
                new ActionEvent(view.getCanvas(), ActionEvent.ACTION_PERFORMED, item));

        // The nested diagram is reached through the process's submachine, which the item is
        // expected to have created.
        UDiagram nested = ((USubactivityState) process.getModel()).getSubmachine().getDiagram();
        assertTrue(DataFlowUtil.isDataFlowDiagram(nested));
        // The item also opens the nested diagram, so it becomes the current diagram view.
        assertSame(nested, AppContext.viewManager.getCurrentDiagramView().getDiagram());
    }

    private void openDataFlowDiagram() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        // The package and the diagram are made in one transaction that is committed before the
        // editor opens the diagram.
        store.beginTransaction();
        pkg = new UPackageImp();
        store.add(pkg);
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(store);
        UStateChartDiagram diagram = simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("Activity Diagram");
        ((UActivityDiagram) diagram).setDFDNotation("DeMarco");
        store.commitTransaction();
        ViewManager viewManager = new ViewManager();
        // The split pane is passed as the window, which is why findButton can find the palette
        // buttons under it.
        viewManager.setMainFrame(new EditorView(window, new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        AppContext.controlManager = new ControlManager();
        // The diagram is opened through the same command the application uses, and the view it
        // makes is then read back as the current one.
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setViewInfo(new DiagramViewInfo(diagram, new DefaultViewSettings()));
        open.execute();
        view = viewManager.getCurrentDiagramView();
        // The canvas is sized 600 by 400 so every point the tests use, at most (300,200), falls
        // inside it.
        view.getCanvas().setSize(600, 400);
    }

    /** Presses the palette button and clicks the canvas, @return the presentation made last. */
    private IUPresentation place(String button, int x, int y) {
        findButton(window, button).doClick();
        // A move to the point comes before the click, as a real pointer would arrive there before
        // pressing.
        dispatch(MouseEvent.MOUSE_MOVED, x, y, 0, MouseEvent.NOBUTTON);
        click(x, y, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        return last();
    }

    private IUPresentation last() {
        // The newest presentation is taken as the one at the end of the list; an empty diagram
        // makes get throw.
        java.util.List<?> presentations = view.getDiagram().getPresentations();
        return (IUPresentation) presentations.get(presentations.size() - 1);
    }

    private static UClassifier classOf(IUPresentation presentation) {
        // The object flow state's type is a classifier-in-state, and that one's type is the class;
        // for a shape of any other model the casts throw ClassCastException.
        return ((UClassifierInState) ((UObjectFlowState) presentation.getModel()).getType())
                .getType();
    }

    private static int centreX(IRectPresentation presentation) {
        // For a box at x 60 with width 80 this gives 60 + 40 = 100, with any fraction cut off by
        // the int cast.
        return (int) (presentation.getLocation().x + presentation.getWidth() / 2);
    }

    private static int centreY(IRectPresentation presentation) {
        return (int) (presentation.getLocation().y + presentation.getHeight() / 2);
    }

    private void click(int x, int y, int mask, int button) {
        // Pressed, released, clicked is the order AWT delivers for a real single click.
        dispatch(MouseEvent.MOUSE_PRESSED, x, y, mask, button);
        dispatch(MouseEvent.MOUSE_RELEASED, x, y, mask, button);
        dispatch(MouseEvent.MOUSE_CLICKED, x, y, mask, button);
    }

    private void drag(int x1, int y1, int x2, int y2) {
        int mask = InputEvent.BUTTON1_DOWN_MASK;
        // The button is held from the press on, with one drag step at the midpoint before the end.
        // From (100,120) to (340,130) the middle step lands at (220,125).
        dispatch(MouseEvent.MOUSE_PRESSED, x1, y1, mask, MouseEvent.BUTTON1);
        dispatch(MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2, mask, MouseEvent.BUTTON1);
        dispatch(MouseEvent.MOUSE_DRAGGED, x2, y2, mask, MouseEvent.BUTTON1);
        dispatch(MouseEvent.MOUSE_RELEASED, x2, y2, mask, MouseEvent.BUTTON1);
    }

    private void dispatch(int id, int x, int y, int mask, int button) {
        Component canvas = view.getCanvas();
        // The event is delivered at once through dispatchEvent, with a zero timestamp and a click
        // count of 1; it is flagged as a popup trigger only for the right button.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, mask, x, y, 1,
                button == MouseEvent.BUTTON3, button));
    }

    /** @return the palette button of the action command, or null when there is none */
    private static JToggleButton findButton(Container container, String command) {
        // The search goes depth first in component order and returns the first match. A
        // JToggleButton that does not match is searched in turn, because it is also a Container.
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
        // A null result makes the caller's doClick throw, which fails the test when the palette
        // lacks the button.
        return null;
    }
}

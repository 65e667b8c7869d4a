/*
 * Drives the transition mode through one drag between two states on a state chart built in code,
 * then checks the transition it makes and that undo removes it. The setup makes a package, a state
 * chart diagram and two composite states inside the state machine's top state, each with a box,
 * all in one committed transaction. Next the test opens a view and fills the static AppContext
 * managers. A press in the first box and a release in the second must leave one transition line.
 * One undo must then remove the transition from the store, the diagram, the machine and the source
 * state's outgoing list.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * Pressing on one state and releasing on another draws a transition: the state machine gets a
 * transition from the first state to the second, its line joins the two states on the diagram,
 * and one undo takes both back.
 */
class CreateTransitionModeTest {

    /**
     * Non-null source that MouseEvent requires; the handlers are called directly, so no real Swing
     * tree is needed.
     */
    private final Component source = new JPanel();

    /**
     * Resets each static AppContext field set below and turns dialogs back on, so no state carries
     * into the next test.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void dragFromStateToStateMakesTheTransitionAndUndoRemovesIt() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        // All model setup sits in one transaction committed before the gesture, so the undo at the
        // end is aimed at the mode's step alone.
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(store);
        UStateChartDiagram diagram = simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("StateChart Diagram");
        UStateMachine machine = diagram.getStateMachine();
        // Both new states are made inside the machine's top state, which is cast to a composite
        // state.
        UCompositeState top = (UCompositeState) machine.getTop();
        UCompositeState idle = new SimpleCompositeState(store).createCompositeState(top);
        UCompositeState busy = new SimpleCompositeState(store).createCompositeState(top);
        // Idle's box spans x 0 to 120 and busy's x 300 to 420, both from y 0 to 60.
        CompositeStatePresentation from = state(simpleDiagram, store, idle, 0);
        CompositeStatePresentation to = state(simpleDiagram, store, busy, 300);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        CreateTransitionMode mode = new CreateTransitionMode();
        mode.attachView(view);

        // Press at (50, 30) inside idle's box and release at (350, 30) inside busy's, with nothing
        // dragged in between.
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 50, 30));
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 350, 30));

        // Exactly one transition line must be on the diagram afterwards.
        List<ITransitionPresentation> lines = new ArrayList<ITransitionPresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof ITransitionPresentation) {
                lines.add((ITransitionPresentation) presentation);
            }
        }
        assertEquals(1, lines.size());
        ITransitionPresentation line = lines.get(0);
        // In the model the transition must run from idle to busy and belong to the machine, and
        // its line must join the same two boxes.
        UTransition transition = (UTransition) line.getModel();
        assertSame(idle, transition.getSource());
        assertSame(busy, transition.getTarget());
        assertTrue(machine.getTransitions().contains(transition));
        assertSame(from, line.getSourcePresentation());
        assertSame(to, line.getTargetPresentation());
        assertTrue(store.contains(transition));
        assertTrue(store.contains(line));

        // One undo must take the transition out of the store, the diagram's presentations, the
        // machine and idle's outgoing transitions.
        store.undo();

        assertFalse(store.contains(transition));
        assertFalse(store.contains(line));
        assertFalse(diagram.getPresentations().contains(line));
        assertFalse(machine.getTransitions().contains(transition));
        assertFalse(idle.getOutgoings().contains(transition));
    }

    /**
     * Adds a composite state box to the diagram and the store at the given x on y 0, sized 120 by
     * 60, which is what makes y 30 fall inside it.
     */
    private CompositeStatePresentation state(SimpleStateChartDiagram simpleDiagram,
            JomtEntityStore store, UCompositeState state, double x) throws Exception {
        CompositeStatePresentation box = new CompositeStatePresentation();
        simpleDiagram.addPresentation(box, state);
        store.add(box);
        box.setLocation(new Pnt2d(x, 0));
        box.setSize(120, 60);
        return box;
    }

    /**
     * Left-button event at (x, y); only the press has BUTTON1_DOWN_MASK, since on a release the
     * button is no longer held.
     */
    private MouseEvent event(int id, int x, int y) {
        int modifiers = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        return new MouseEvent(source, id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }
}

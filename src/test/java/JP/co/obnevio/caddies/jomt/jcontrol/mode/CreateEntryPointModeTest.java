/*
 * Builds a project, entity store and statechart diagram holding one 200 by 150 composite state,
 * opens a view on it, and feeds the entry point mode a move and a release 5 pixels inside the
 * state's left side. The test then looks among the diagram's presentations for an entry point
 * circle. It checks the circle's kind, its attachment to the box, its centre and its presence in
 * the store. Finally one undo must remove the pseudostate and the circle from the store, the
 * diagram and the box's clients. The AppContext fields set here are static, so tearDown clears
 * them.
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
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * Moving near the border of a composite state and releasing there with the entry point mode puts
 * an entry point on that border: an entry point pseudostate whose circle is attached to the
 * state's box, as one step that undo takes back.
 */
class CreateEntryPointModeTest {

    /**
     * Every MouseEvent needs a non-null source component; a bare panel serves, since the mode
     * reads only the event's fields.
     */
    private final Component source = new JPanel();

    /**
     * AppContext fields are static and shared by every test, so each is nulled and dialogs are
     * re-enabled after the test, pass or fail.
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
    void releaseNearACompositeStateBorderPutsAnEntryPointOnItAndUndoRemovesIt() throws Exception {
        // Message dialogs are suppressed while the test runs; tearDown turns them back on.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // The Simple* helpers below are given this project's store, so the diagram, state and
        // presentation they create live in it.
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(store);
        UStateChartDiagram diagram = simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("StateChart Diagram");
        // The new composite state is made inside the state machine's top state, so the entry point
        // goes on a state nested in the diagram's machine.
        UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();
        UCompositeState outer = new SimpleCompositeState(store).createCompositeState(top);
        CompositeStatePresentation box = new CompositeStatePresentation();
        store.add(box);
        simpleDiagram.addPresentation(box, outer);
        // The box spans x 100 to 300 and y 100 to 250. Its left side is x = 100, and halfway down
        // is 100 + 150 / 2 = 175.
        box.setLocation(new Pnt2d(100, 100));
        box.setSize(200, 150);
        // Committing the setup before the mode runs means the single undo at the end is expected
        // to take back the mode's work alone.
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        // The mode is attached to this view, and the view is also made current in the ViewManager.
        AppContext.viewManager.setCurrentView(view);
        CreateEntryPointMode mode = new CreateEntryPointMode();
        mode.attachView(view);

        // 5 right of the state's left side, halfway down it.
        mode.mouseMoved(new MouseEvent(source, MouseEvent.MOUSE_MOVED, 0L, 0, 105, 175, 0, false,
                MouseEvent.NOBUTTON));
        // The release carries button 1 down and a click count of 1, while the move before it has
        // no button and no click.
        mode.mouseReleased(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0L,
                InputEvent.BUTTON1_DOWN_MASK, 105, 175, 1, false, MouseEvent.BUTTON1));

        // Entry points are found by filtering every presentation on the diagram by type, so the
        // count of 1 also proves no stray second circle was added.
        List<IEntryPointPresentation> points = new ArrayList<IEntryPointPresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IEntryPointPresentation) {
                points.add((IEntryPointPresentation) presentation);
            }
        }
        assertEquals(1, points.size());
        IEntryPointPresentation circle = points.get(0);
        UPseudostate entryPoint = (UPseudostate) circle.getModel();
        assertEquals(UPseudostateKind.ENTRY_POINT, entryPoint.getKind());
        assertSame(box, circle.getServer(0));
        // Centred on the left side, where the pointer was.
        assertEquals(100, circle.getLocation().x + 10, 0.001);
        // The same offset of 10 on y: location.y must be 165, so the centre is at 175, the height
        // the pointer was at.
        assertEquals(175, circle.getLocation().y + 10, 0.001);
        assertTrue(store.contains(entryPoint));
        assertTrue(store.contains(circle));

        // After the undo, the pseudostate, its circle, the diagram's list and the box's client
        // list must all have lost the new objects, so the creation was one undoable step.
        store.undo();

        assertFalse(store.contains(entryPoint));
        assertFalse(store.contains(circle));
        assertFalse(diagram.getPresentations().contains(circle));
        assertFalse(box.getClients().contains(circle));
    }
}

/*
 * Builds a project, store and empty statechart diagram and opens a view on it. It then sends the
 * fork mode one release at (120, 80) with no move or press before it. The test checks that exactly
 * one fork bar appears, that its model is a fork pseudostate added to the state machine's top
 * state, and that both are in the store. A single undo must then remove the fork and the bar from
 * the store, the diagram and the top state's subvertexes. The AppContext fields set here are
 * static, so tearDown clears them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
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
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * A click with the fork mode on a statechart diagram creates a fork in the top state with its bar
 * on the diagram, as one step that undo takes back.
 */
class CreateForkModeTest {

    /**
     * Every MouseEvent needs a non-null source component; a bare panel serves.
     */
    private final Component source = new JPanel();

    /**
     * The AppContext fields are static, so each is nulled and dialogs are turned back on after the
     * test, pass or fail.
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
    void releaseCreatesAForkOnTheDiagramAndUndoRemovesIt() throws Exception {
        // Message dialogs are suppressed while the test runs; tearDown turns them back on.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(store);
        UStateChartDiagram diagram = simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("StateChart Diagram");
        // Only the diagram and its state machine exist before the mode runs, so the fork becomes
        // the sole presentation that the filter below can find.
        store.commitTransaction();
        // The top state is read after the commit and kept, so that after the undo the same object
        // can be checked for the fork's removal.
        UCompositeState top = (UCompositeState) diagram.getStateMachine().getTop();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        CreateForkMode mode = new CreateForkMode();
        mode.attachView(view);

        // A single release with no button mask and a click count of 1 is all the mode is given
        // here; no press or move comes first.
        mode.mouseReleased(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0L, 0, 120, 80, 1,
                false, MouseEvent.BUTTON1));

        List<IForkPresentation> bars = new ArrayList<IForkPresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IForkPresentation) {
                bars.add((IForkPresentation) presentation);
            }
        }
        assertEquals(1, bars.size());
        IForkPresentation bar = bars.get(0);
        UPseudostate fork = (UPseudostate) bar.getModel();
        assertEquals(UPseudostateKind.FORK, fork.getKind());
        // The fork must be placed in the top composite state, the container used when the click
        // lands on no other state.
        assertTrue(top.getSubvertexes().contains(fork));
        assertTrue(store.contains(fork));
        assertTrue(store.contains(bar));

        // The undo follows the committed setup, so it is expected to take back only the mode's
        // creation of the fork.
        store.undo();

        assertFalse(store.contains(fork));
        assertFalse(store.contains(bar));
        assertFalse(diagram.getPresentations().contains(bar));
        // Removing the fork from the store alone is not enough; it must also be gone from the top
        // state's subvertex list.
        assertFalse(top.getSubvertexes().contains(fork));
    }
}

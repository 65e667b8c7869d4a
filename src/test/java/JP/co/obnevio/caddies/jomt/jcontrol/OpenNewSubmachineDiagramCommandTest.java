/*
 * Runs the "OpenNewActivityDgmPropertyView" item through CommandAction while the subactivity state
 * "Pay" is selected in the current view. It checks that the state's submachine becomes an activity
 * graph whose diagram is an activity diagram named "Pay" and held in the store. The test builds
 * the source diagram and state in one committed transaction and then points AppContext at a view
 * over it, so that the command finds the selection. A single undo must clear the submachine and
 * remove the diagram from the store. tearDown resets the statics afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * "New activity diagram" on a subactivity state that stands for no diagram: one step makes an
 * activity diagram named after the state, whose activity graph becomes the state's submachine;
 * undo takes it back.
 */
class OpenNewSubmachineDiagramCommandTest {

    /**
     * The AppContext fields are global, so they are cleared for the tests that follow.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void newActivityDiagramBecomesTheSubmachineOfTheSelectedState() throws Exception {
        // Any message the command shows would otherwise open a dialog and block the run.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // The SimpleUML helpers below are created on this same store.
        SimpleUmlUtil.setEntityStore(store);
        store.beginTransaction();
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(store);
        UActivityDiagram source = (UActivityDiagram) simpleDiagram.createDiagram((UModelElement) pkg);
        simpleDiagram.setDiagramType("Activity Diagram");
        UCompositeState top = (UCompositeState) source.getStateMachine().getTop();
        SimpleSubactivityState simpleState = new SimpleSubactivityState(store);
        // The state is created under the top state with null as the second argument. No submachine
        // is set on it before the command runs.
        USubactivityState state = simpleState.createSubactivityState(top, null);
        simpleState.setName("Pay");
        SubactivityStatePresentation box = new SubactivityStatePresentation();
        new SimpleDiagram(store, source).addPresentation(box, state);
        store.add(box);
        box.setLocation(new Pnt2d(40, 40));
        store.commitTransaction();
        // The command works on the selection of the current view, so the view is made current and
        // the box selected before it runs.
        DiagramView view = new DiagramView(
                new DiagramViewInfo(source, new DefaultViewSettings()), null, false);
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
        view.selectPresentation(box);

        // The same string both selects the command in CommandAction and serves as the event's
        // action command, as a menu item would send it.
        new CommandAction("OpenNewActivityDgmPropertyView").actionPerformed(new ActionEvent(
                new JPanel(), ActionEvent.ACTION_PERFORMED, "OpenNewActivityDgmPropertyView"));

        assertTrue(state.getSubmachine() instanceof UActivityGraph);
        // The diagram is reached only through the new submachine, so every check after this also
        // confirms the state-to-graph link.
        UStateChartDiagram created = state.getSubmachine().getDiagram();
        assertTrue(created instanceof UActivityDiagram);
        assertEquals("Pay", created.getNameString());
        assertEquals("Activity Diagram", created.getDiagramType());
        assertTrue(store.contains(created));

        // One undo must reverse the whole command, clearing the submachine and removing the
        // diagram.
        store.undo();

        assertNull(state.getSubmachine());
        assertFalse(store.contains(created));
    }
}

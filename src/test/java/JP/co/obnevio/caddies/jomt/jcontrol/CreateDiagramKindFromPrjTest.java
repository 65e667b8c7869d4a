/*
 * Runs each diagram menu action through CommandAction with nothing selected, on a fresh project,
 * and checks the single diagram it leaves in the store: its type, name, owner and data-flow
 * status. State chart diagrams are owned through their state machine's context; all others are
 * owned through getNamespace. A second test runs CreateActivityDiagramFromPrjCommand directly for
 * a composite state that sits in no namespace. Both tests set static AppContext fields, including
 * a Controller, that tearDown resets.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimingDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import unnamed.CommandAction;

/**
 * The menu item of each diagram kind, run with nothing selected, makes one diagram of the type
 * the modes and the editor compare, named with the kind's label and number, in the root model
 * (a state machine or activity diagram through its machine, of which the root model is the
 * context).
 */
class CreateDiagramKindFromPrjTest {

    @AfterEach
    void tearDown() {
        // The project is cleared through a new ModelManager, because AppContext.modelManager is
        // nulled on the next line.
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @ParameterizedTest
    @CsvSource({
        "CreateUseCaseDiagramFromPrj%false, UseCase Diagram, Use Case Diagram0",
        "CreateStateChartDiagramFromPrj%false, StateChart Diagram, State Machine Diagram0",
        "CreateActivityDiagramFromPrj%false, Activity Diagram, Activity Diagram0",
        "CreateCollaborationDiagramFromPrj%false, Collaboration Diagram, Communication Diagram0",
        "CreateTimingDiagramFromPrj%false, Timing Diagram, Timing Diagram0",
        "CreateComponentDiagramFromPrj%false, Component Diagram, Component Diagram0",
        "CreateDeploymentDiagramFromPrj%false, Deployment Diagram, Deployment Diagram0",
        "CreateCompositeStructureDiagramFromPrj%false, CompositeStructure Diagram, "
            + "Composite Structure Diagram0",
        "CreateNewDataFlowDiagramFromPrj%false, Activity Diagram, Data Flow Diagram0",
        "CreateSequenceDiagramFromPrj, Sequence Diagram, Sequence Diagram0",
        "CreateMindMapDiagramFromPrj, MindMap, Mind Map0",
    })
    void menuItemMakesDiagramOfItsKindInRootModel(String action, String type, String name) {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        JomtEntityStore store = project.doc;
        // The root model is found on the store's root under the PROJECT_MODEL key; both tests
        // compare owners against it.
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);

        new CommandAction(action).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, action));

        // Collects every UDiagram in the store. Exactly one is allowed, so an action that made a
        // second diagram would fail here.
        List<UDiagram> diagrams = store.getAllEntities().stream()
                .filter(UDiagram.class::isInstance).map(UDiagram.class::cast)
                .collect(Collectors.toList());
        assertEquals(1, diagrams.size());
        UDiagram diagram = diagrams.get(0);
        assertEquals(type, diagram.getDiagramType());
        assertEquals(name, diagram.getNameString());
        // Diagrams that are UStateChartDiagram are checked through their state machine's context;
        // the second test shows an activity diagram is one of them.
        UModelElement owner = diagram instanceof UStateChartDiagram
                ? ((UStateChartDiagram) diagram).getStateMachine().getContext()
                : diagram.getNamespace();
        assertSame(root, owner);
        // This must be true only for "Data Flow Diagram0", whose name starts with "Data Flow", and
        // false for every other row.
        assertEquals(name.startsWith("Data Flow"), DataFlowUtil.isDataFlowDiagram(diagram));
        // A timing diagram starts with its first time unit, which its modes work from.
        if (diagram instanceof UTimingDiagram) {
            // Only a timing diagram reaches this check; it must start with exactly one time unit
            // presentation.
            assertEquals(1, ((UTimingDiagram) diagram).getTimeUnitPresentations().size());
        }
    }

    /** A state is in no namespace: an activity diagram made for it is one of the root model. */
    @Test
    void activityDiagramMadeForAStateHasTheRootModelAsItsContext() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        JomtEntityStore store = project.doc;
        UModel root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
        store.beginTransaction();
        UCompositeState state = new UCompositeStateImp();
        // The composite state is added to the store inside a transaction and given no namespace,
        // so its owner cannot supply one.
        store.add(state);
        store.commitTransaction();

        CreateActivityDiagramFromPrjCommand command = new CreateActivityDiagramFromPrjCommand();
        // With showDiagram off and the state given as model element, the command runs directly,
        // with no menu selection.
        command.setShowDiagram(false);
        command.setModelElement(state);
        command.execute();

        // The cast holds because the command returns the activity diagram as a UStateChartDiagram,
        // whose machine must have the root model as context.
        UStateChartDiagram diagram = (UStateChartDiagram) command.getDiagram();
        assertSame(root, diagram.getStateMachine().getContext());
    }
}

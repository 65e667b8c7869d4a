/*
 * Tests the popup menu commands for ER entities, ER diagrams, data flow process boxes and
 * requirements. setUp builds a project whose entity store is shared with SimpleUmlUtil, and
 * installs a view manager in AppContext. Each test builds its model in one committed transaction,
 * opens a DiagramView and makes it current, then selects presentations. It runs commands by their
 * action strings through CommandAction and checks the presentations. Each command is then taken
 * back with store.undo, one undo per command, newest first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * The items of the popup menus of ER entities and ER diagrams, of process boxes and of
 * requirements change what the presentations show, each in a step that undo takes back.
 */
class EREntityAndRequirementPopupCommandsTest {

    /**
     * The project's entity store: model building, transactions and undo all go through it.
     */
    private JomtEntityStore store;

    /**
     * The package that owns every diagram and element the tests create.
     */
    private UPackage pkg;

    /**
     * The view made current by open; the commands run from run() act on its selection.
     */
    private DiagramView view;

    /**
     * The view manager gets no main frame; open sets the current view on it directly, and no
     * editor window is built.
     */
    @BeforeEach
    void setUp() {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        pkg = new UPackageImp();
        store.add(pkg);
        AppContext.viewManager = new ViewManager();
    }

    /**
     * Clears the static AppContext references and dialog suppression set in setUp, so no test
     * inherits another's project.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void entityItemsSetTheLevelAndTheSignsOfTheSelectedOneAndDiagramItemsOfAll()
            throws Exception {
        // The model is built and committed before any command runs, so the undo calls below take
        // back only command steps.
        store.beginTransaction();
        SimpleERDiagram simpleDiagram = new SimpleERDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        // Customer sits at x 0 and Order at x 300, so the two boxes are apart.
        EREntityPresentation customer = entity(simpleDiagram, "Customer", 0);
        EREntityPresentation order = entity(simpleDiagram, "Order", 300);
        store.commitTransaction();
        open(diagram);
        // Only Customer is selected, so the entity items leave Order at attribute level, which
        // also shows that attribute level is where an entity starts.
        view.selectPresentation(customer);

        // The text after "%" is the command's argument, here the level to set.
        run("SetDisplayLevelForEREntity%primarykey");
        run("SetNullOptionVisibleForEREntity");
        assertTrue(customer.isPrimaryKeyLevel());
        assertTrue(order.isAttributeLevel());
        assertTrue(customer.getNullOptionVisibility());
        // Two undos, newest first: the null option step, then the level step.
        store.undo();
        store.undo();
        assertTrue(customer.isAttributeLevel());
        assertFalse(customer.getNullOptionVisibility());

        // The diagram variant sets the level of all entities on the diagram, whatever is selected,
        // and a single undo returns both to attribute level, so it is one step.
        run("SetDisplayLevelForEREntityFromDiagramEditor%entity");
        assertTrue(customer.isEntityLevel());
        assertTrue(order.isEntityLevel());
        store.undo();
        assertTrue(order.isAttributeLevel());
    }

    @Test
    void processBoxAndRequirementItemsShowAndHideTheirIdsAndCompartments() throws Exception {
        store.beginTransaction();
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(store);
        UActivityDiagram dfd = (UActivityDiagram) simpleDiagram.createDiagram((UModelElement) pkg);
        // The diagram type makes the activity diagram a data flow diagram, whose state boxes are
        // process boxes.
        simpleDiagram.setDiagramType("DataFlow Diagram");
        SimpleSubactivityState simpleState = new SimpleSubactivityState(store);
        // The process state is made inside the top state of the diagram's state machine.
        USubactivityState state = simpleState.createSubactivityState(
                (UCompositeState) dfd.getStateMachine().getTop(), null);
        // The presentation is linked to its element on the diagram first, then added to the store.
        SubactivityStatePresentation box = new SubactivityStatePresentation();
        simpleDiagram.addPresentation(box, state);
        store.add(box);
        // The requirement is shown by a RequirementPresentation placed on a plain class.
        UClass need = new SimpleClass(store).createClass(pkg, "Need");
        RequirementPresentation requirement = new RequirementPresentation();
        simpleDiagram.addPresentation(requirement, need);
        store.add(requirement);
        store.commitTransaction();
        open(dfd);

        view.selectPresentation(box);
        // The id and the operator of a process box start hidden; these items show them.
        run("SetIdVisibilityForDFD");
        run("SetOperatorVisibilityForProcessBox");
        assertTrue(box.getIdVisibility());
        assertTrue(box.isOperatorVisible());
        store.undo();
        store.undo();
        assertFalse(box.getIdVisibility());
        assertFalse(box.isOperatorVisible());

        // The selection is cleared first so that only the requirement is selected, and the box is
        // left out of the next commands.
        view.clearSelection();
        view.selectPresentation(requirement);
        // The requirement's block and id start visible; these items hide them.
        run("SetVisibleForRequirementTestcaseCompartment");
        run("SetRequirementIDVisible");
        assertFalse(requirement.isRequirementTextIDBlockVisible());
        assertFalse(requirement.isRequirementIdVisible());
        store.undo();
        store.undo();
        assertTrue(requirement.isRequirementTextIDBlockVisible());
        assertTrue(requirement.isRequirementIdVisible());
    }

    /**
     * Makes an entity named name in pkg with its presentation at (x, 0). It must be called inside
     * an open transaction.
     */
    private EREntityPresentation entity(SimpleDiagram simpleDiagram, String name, double x)
            throws Exception {
        EREntity entity = new SimpleEREntity(store).createEntity(pkg, name);
        EREntityPresentation box = new EREntityPresentation();
        simpleDiagram.addPresentation(box, entity);
        store.add(box);
        box.setLocation(new Pnt2d(x, 0));
        return box;
    }

    /**
     * The view is made current in the view manager, because the commands run from run() are handed
     * nothing but their command string.
     */
    private void open(UDiagram diagram) {
        view = new DiagramView(new DiagramViewInfo(diagram, new DefaultViewSettings()), null,
                false);
        AppContext.viewManager.setCurrentView(view);
    }

    /**
     * The command string is both the CommandAction's name and the event's action command; the
     * event's source is a new, unattached panel.
     */
    private static void run(String command) {
        new CommandAction(command).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, command));
    }
}

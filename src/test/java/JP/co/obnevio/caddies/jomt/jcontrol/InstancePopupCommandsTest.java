/*
 * Tests the popup menu commands for classes, parts, ports, objects and instance specifications.
 * setUp builds a project, its entity store and an empty diagram committed in its own transaction,
 * and opens a DiagramView that is made current in AppContext's view manager. Each test adds its
 * elements and presentations in one committed transaction and selects a presentation. It runs
 * commands through CommandAction by their action strings, checks the presentations and takes each
 * step back with store.undo, newest first. only() finds the single presentation of a kind on the
 * diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePort;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;
import unnamed.DefaultViewSettings;

/**
 * The items of the popup menus of classes, parts, ports, objects and instance specifications show
 * the parts and ports of a class, or show and hide a part of the selected presentation, each in a
 * step that undo takes back.
 */
class InstancePopupCommandsTest {

    /**
     * The project's entity store, shared with SimpleUmlUtil; transactions, membership checks and
     * undo go through it.
     */
    private JomtEntityStore store;

    /**
     * The package that owns the diagram and every element the tests make.
     */
    private UPackage pkg;

    /**
     * Kept so that tests can set the diagram type and add presentations to the diagram made in
     * setUp.
     */
    private SimpleDiagram simpleDiagram;

    /**
     * The diagram the view shows; only() searches its presentations.
     */
    private UDiagram diagram;

    /**
     * The current view; the commands act on its selection.
     */
    private DiagramView view;

    /**
     * The diagram is made and committed before the view is built, so the empty diagram is never
     * among the steps a test undoes.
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
        store.beginTransaction();
        simpleDiagram = new SimpleDiagram(store);
        diagram = simpleDiagram.createDiagram(pkg);
        store.commitTransaction();
        view = new DiagramView(new DiagramViewInfo(diagram, new DefaultViewSettings()), null,
                false);
        // The view is made current on the view manager, because the commands are handed only their
        // command string.
        AppContext.viewManager = new ViewManager();
        AppContext.viewManager.setCurrentView(view);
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
    void classItemsShowItsPartsAndPortsAndTheirItemsHideTheirTypes() throws Exception {
        store.beginTransaction();
        // The type is set inside the test's own transaction, so composite structure commands apply
        // to this diagram.
        simpleDiagram.setDiagramType("CompositeStructure Diagram");
        UClass car = new SimpleClass(store).createClass(pkg, "Car");
        UClass engine = new SimpleClass(store).createClass(pkg, "Engine");
        // Car gets an attribute motor and a port plug, both typed Engine, so the class has one
        // part and one port to show.
        UAttribute motor = new SimpleAttribute(store).createAttribute(car, engine, "motor");
        UPort plug = new SimplePort(store).createPort(car, engine, "plug");
        ClassifierPresentation box = new ClassifierPresentation();
        store.add(box);
        simpleDiagram.addPresentation(box, car);
        box.setLocation(new Pnt2d(100, 100));
        box.setSize(300, 200);
        store.commitTransaction();
        // The class box must be selected, as the show commands act on the selected class.
        view.selectPresentation(box);

        run("ShowPartPresentations");
        run("ShowPortPresentations");
        // only() asserts exactly one presentation of each kind, so each show command added a
        // single presentation.
        IPartPresentation part = (IPartPresentation) only(IPartPresentation.class);
        IPortPresentation port = (IPortPresentation) only(IPortPresentation.class);
        assertSame(motor, part.getModel());
        // The part is nested in the class box, and the port is attached to the same box.
        assertSame(box, part.getContainer());
        assertSame(plug, port.getModel());
        assertTrue(port.getServers().contains(box));
        // A second show command adds no second presentation, so motor keeps exactly one.
        run("ShowPartPresentations");
        assertEquals(1, motor.getPresentations().size());

        view.selectPresentation(part);
        // The part's type and the port's name start visible; these items hide them.
        run("SetTypeVisibleForPart");
        assertFalse(part.getTypeVisibility());
        view.selectPresentation(port);
        run("SetNameVisibleForPort");
        assertFalse(port.getNameVisibility());
        // With the name hidden, the port's label keeps only the type part " : Engine", leading
        // space included.
        assertEquals(" : Engine", port.getNamePresentation().getLabel());
        // The first two undos take back the two visibility steps, newest first.
        store.undo();
        store.undo();
        assertTrue(part.getTypeVisibility());
        assertTrue(port.getNameVisibility());

        // After two more undos, both presentations are gone, though five commands ran. This shows
        // the repeated ShowPartPresentations made no undo step of its own.
        store.undo();
        store.undo();
        assertFalse(store.contains(port));
        assertFalse(store.contains(part));
        assertTrue(motor.getPresentations().isEmpty());
    }

    @Test
    void objectAndInstanceItemsHideTheBaseTheNameAndTheValuesOfTheSelectedOnes()
            throws Exception {
        store.beginTransaction();
        // The role and the instance are each added to the store and placed in pkg before their
        // presentations are added.
        UClassifierRole role = new UClassifierRoleImp();
        store.add(role);
        new SimpleModelElement(store).setNamespace(pkg, role);
        ObjectPresentation object = new ObjectPresentation();
        store.add(object);
        simpleDiagram.addPresentation(object, role);
        UObjectImp instance = new UObjectImp();
        store.add(instance);
        new SimpleModelElement(store).setNamespace(pkg, instance);
        ObjectClassPresentation instanceBox = new ObjectClassPresentation();
        store.add(instanceBox);
        simpleDiagram.addPresentation(instanceBox, instance);
        store.commitTransaction();

        view.selectPresentation(object);
        // The base and auto resize start on; these items turn both off for the selected object.
        run("SetBaseVisibleForObject");
        run("ChangeAutoResizeMode");
        assertFalse(object.getBaseVisibility());
        assertFalse(object.getAutoResize());
        store.undo();
        store.undo();
        assertTrue(object.getBaseVisibility());
        assertTrue(object.getAutoResize());

        view.selectPresentation(instanceBox);
        // The instance name and the attribute values start visible; these items hide them.
        run("SetObjectNameVisibilityForObject");
        run("SetObjectAttributeValueVisible");
        assertFalse(instanceBox.getInstanceNameVisibility());
        assertFalse(instanceBox.getValueVisibility());
        store.undo();
        store.undo();
        assertTrue(instanceBox.getInstanceNameVisibility());
        assertTrue(instanceBox.getValueVisibility());
    }

    /**
     * Collects the diagram's presentations of the given kind and fails the test unless there is
     * exactly one, which it returns.
     */
    private Object only(Class<?> kind) {
        List<Object> found = new ArrayList<Object>();
        for (Object presentation : diagram.getPresentations()) {
            if (kind.isInstance(presentation)) {
                found.add(presentation);
            }
        }
        assertEquals(1, found.size());
        return found.get(0);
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

/*
 * Runs the automatic diagram commands on a fresh project that setUp makes current, with the
 * AppContext globals set and message dialogs suppressed. The class diagram test calls
 * AutoCreateClassDiagramCommand directly, without opening an editor, and checks the order, kind
 * and placement of the presentations it makes. The ER test goes through CommandAction as a menu
 * click would, first creating the ER model and then the ER diagram with no selection. tearDown
 * clears every global that setUp set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.CommandAction;

/**
 * The automatic diagrams: the class diagram of a package shows each of its classes once, inside
 * its frame, which lies on the page and is fitted to them, and the dependency between them as a line (the dependency itself is no box); the ER diagram made from
 * the menu with nothing selected shows the entities of the default ER package.
 */
class AutoCreateClassAndERDiagramCommandTest {

    /**
     * The store of the project that setUp makes current, used by every test.
     */
    private JomtEntityStore store;

    /**
     * The project model at the top of the store, under which the packages are created.
     */
    private UModel root;

    @BeforeEach
    void setUp() {
        MessageDialogs.setSuppressed(true);
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        AppContext.controller = new Controller();
        AppContext.preferences = new ProjectSettings();
        AppContext.viewManager = new ViewManager();
        store = project.doc;
        // Set so that the SimpleClass, SimplePackage and SimpleDependency calls in the tests work
        // on this store.
        SimpleUmlUtil.setEntityStore(store);
        root = (UModel) store.getRoot().getRoot(JomtEntityStore.PROJECT_MODEL);
    }

    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.controller = null;
        AppContext.preferences = null;
        AppContext.viewManager = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void classDiagramShowsPackageClassesAndTheirDependency() {
        store.beginTransaction();
        UPackage shop = new SimplePackage(store).createPackage(root, "shop");
        UClass order = new SimpleClass(store).createClass(shop, "Order");
        UClass customer = new SimpleClass(store).createClass(shop, "Customer");
        // The dependency runs from Order to Customer and must appear as a line, not as a box.
        new SimpleDependency(store).createDependency(order, customer);
        store.commitTransaction();
        // As at the program's start, before any command has set the model wrappers' store.
        SimpleUmlUtil.setEntityStore(null);

        AutoCreateClassDiagramCommand command = new AutoCreateClassDiagramCommand();
        command.setModelElement(shop);
        // No editor is opened, so the layout checks below cannot rely on a diagram view.
        command.setOpenEditor(false);
        command.execute();

        UDiagram diagram = command.getCreatedDiagram();
        assertSame(shop, diagram.getNamespace());
        assertEquals("Class Diagram", diagram.getDiagramType());
        // List equality checks both order and count. The frame comes first, then exactly one box
        // per class, then a single dependency line, so the dependency has no box of its own.
        assertEquals(List.of("FramePresentation", "ClassifierPresentation",
                "ClassifierPresentation", "DependencyPresentation"), kinds(diagram));
        // Index 0 is the frame, as the order checked above shows.
        Rectangle2d frame = ((IRectPresentation) diagram.getPresentations().get(0)).getRect();
        // A negative y would place the frame above the top of the page.
        assertTrue(frame.y >= 0, "frame on the page: " + frame);
        // fitted to its own boxes, though no diagram view is open
        assertEquals(((IFramePresentation) diagram.getPresentations().get(0)).getResizeRect(), frame);
        // subList(1, 3) holds indices 1 and 2, the two class boxes, and each must lie within the
        // frame.
        for (Object box : diagram.getPresentations().subList(1, 3)) {
            assertTrue(frame.contains(((IRectPresentation) box).getRect()), frame + " " + box);
        }
    }

    @Test
    void erDiagramFromMenuShowsEntitiesOfDefaultERPackage() {
        // CreateERModel runs first so that the default ER package exists when getERNamespace looks
        // it up.
        run("CreateERModel");
        UPackage schema = DefaultNamespaceProvider.getERNamespace(root);
        store.beginTransaction();
        new SimpleEREntity(store).createEntity(schema, "Item");
        new SimpleEREntity(store).createEntity(schema, "Stock");
        store.commitTransaction();

        // The action's source is a bare JPanel and nothing is selected, so the command has to fall
        // back to the default ER package.
        run("AutoCreateERDiagram");

        List<UDiagram> diagrams = store.getAllEntities().stream()
                .filter(UDiagram.class::isInstance).map(UDiagram.class::cast)
                .collect(Collectors.toList());
        // Exactly one diagram must exist in the whole store: the ER diagram, with no class diagram
        // alongside it.
        assertEquals(1, diagrams.size());
        assertSame(schema, diagrams.get(0).getNamespace());
        List<String> shown = ((List<Object>) diagrams.get(0).getPresentations()).stream()
                .map(p -> ((IUPresentation) p).getModel().getNameString())
                .collect(Collectors.toList());
        // One presentation per entity, named in the order the entities were created.
        assertEquals(List.of("Item", "Stock"), shown);
    }

    private static List<String> kinds(UDiagram diagram) {
        // Simple class names keep the expected list short and still tell the frame, box and line
        // kinds apart.
        return ((List<Object>) diagram.getPresentations()).stream()
                .map(p -> p.getClass().getSimpleName()).collect(Collectors.toList());
    }

    private void run(String action) {
        // A new JPanel stands as the event's source, a component that belongs to no frame.
        new CommandAction(action).actionPerformed(
                new ActionEvent(new JPanel(), ActionEvent.ACTION_PERFORMED, action));
    }
}

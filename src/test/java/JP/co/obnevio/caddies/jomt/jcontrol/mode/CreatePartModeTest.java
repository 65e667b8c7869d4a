/*
 * Checks CreatePartMode in two tests that share one path. setUp installs a project, a model
 * manager and the entity store, and partModeOverABoxOf builds a diagram with one class box, makes
 * a view current, attaches the mode and moves the mouse into the box. release then sends a
 * button-1 release at that same point. The first test checks the part's model, its container and
 * the single undo step. The second uses two sibling packages both named "p" and requires the
 * release to return within 20 seconds with nothing added to the box. The helper writes the diagram
 * and box fields that each test's assertions read afterward.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * Moving over a class box and releasing there with the part mode puts a part inside the class:
 * a part presentation in the box for a composite end of the class, as one step that undo takes
 * back.
 */
class CreatePartModeTest {

    /**
     * AWT events need a non-null source, and a plain panel is enough to stand as the origin of
     * every synthetic mouse event.
     */
    private final Component source = new JPanel();

    /**
     * The store of the project made in setUp; every model element and presentation in these tests
     * is added to it.
     */
    private JomtEntityStore store;

    /**
     * Set by partModeOverABoxOf, so it is null until that helper has run in the current test.
     */
    private UDiagram diagram;

    /**
     * The class box made by partModeOverABoxOf, at (100, 100) with a size of 300 by 200.
     */
    private ClassifierPresentation box;

    @BeforeEach
    void setUp() {
        // Installs a fresh project, model manager and settings before each test so every test gets
        // its own store.
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
    }

    @AfterEach
    void tearDown() {
        // AppContext fields are static, so each one set by setUp or the helper is cleared here and
        // dialogs are switched back on.
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void releaseInAClassBoxCreatesAPartInItAndUndoRemovesIt() throws Exception {
        // The package goes into the store outside the transaction, and only the class is created
        // inside it.
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        store.beginTransaction();
        UClass car = new SimpleClass(store).createClass(pkg, "Car");
        store.commitTransaction();

        release(partModeOverABoxOf(car, pkg));

        List<IPartPresentation> parts = new ArrayList<IPartPresentation>();
        for (Object presentation : diagram.getPresentations()) {
            if (presentation instanceof IPartPresentation) {
                parts.add((IPartPresentation) presentation);
            }
        }
        assertEquals(1, parts.size());
        IPartPresentation part = parts.get(0);
        // The part's model is an association end. Connection 0 of its association is the other
        // end, the whole, which must be typed by Car and be composite.
        UAssociationEnd end = (UAssociationEnd) part.getModel();
        UAssociationEnd whole = (UAssociationEnd) end.getAssociation().getConnection(0);
        assertSame(car, whole.getType());
        assertEquals(UAggregationKind.COMPOSITE, whole.getAggregation());
        // The link is checked both ways: the part names the box as its container, and the box
        // lists the part among its sub-elements.
        assertSame(box, part.getContainer());
        assertTrue(box.getAllSubElements().contains(part));
        assertTrue(store.contains(end));
        assertTrue(store.contains(part));

        // One undo has to take back the end, the part, its place on the diagram and its place in
        // the box, so the mode records all of them as a single step.
        store.undo();

        assertFalse(store.contains(end));
        assertFalse(store.contains(part));
        assertFalse(diagram.getPresentations().contains(part));
        assertFalse(box.getAllSubElements().contains(part));
    }

    /**
     * A part made in a class whose package has a namesake beside it, which fails the same check
     * at each attempt, is given up rather than tried forever.
     */
    @Test
    void aPartFailingEachAttemptIsGivenUp() throws Exception {
        store.beginTransaction();
        // Two sibling packages under root are both named "p", and the class lives in the first
        // one.
        UPackage root = new SimplePackage(store).createPackage(null, "root");
        UPackage pkg = new SimplePackage(store).createPackage(root, "p");
        new SimplePackage(store).createPackage(root, "p");
        UClass car = new SimpleClass(store).createClass(pkg, "Car");
        store.commitTransaction();
        // The mode is built before the timer starts, so only the release is timed.
        CreatePartMode mode = partModeOverABoxOf(car, pkg);

        // The release runs in a separate thread that JUnit aborts after 20 seconds, which fails
        // the test if the release keeps retrying instead of returning.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> release(mode));

        // When the attempts are given up, the box must still have no sub-elements.
        assertTrue(box.getAllSubElements().isEmpty());
    }

    /** Shows the class in a box on a new diagram of the package, the part mode over the box. */
    private CreatePartMode partModeOverABoxOf(UClass cls, UPackage pkg) throws Exception {
        // The diagram and the box are made in one transaction. The box spans x 100 to 400 and y
        // 100 to 300, so the point (200, 180) used by the move and the release lies inside it.
        store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        diagram = simpleDiagram.createDiagram(pkg);
        box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, cls);
        store.add(box);
        box.setLocation(new Pnt2d(100, 100));
        box.setSize(300, 200);
        store.commitTransaction();
        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        // The view is put in its panel and registered as current before the mode is created and
        // attached.
        view.setComponent(view.getPanel());
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        CreatePartMode mode = new CreatePartMode();
        mode.attachView(view);
        // The move carries no button, no modifiers and a click count of 0, and it puts the mode
        // over the box before any release arrives.
        mode.mouseMoved(new MouseEvent(source, MouseEvent.MOUSE_MOVED, 0L, 0, 200, 180, 0, false,
                MouseEvent.NOBUTTON));
        return mode;
    }

    private void release(CreatePartMode mode) {
        // The release happens at the same point as the earlier move, and it carries the button-1
        // down mask.
        mode.mouseReleased(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0L,
                InputEvent.BUTTON1_DOWN_MASK, 200, 180, 1, false, MouseEvent.BUTTON1));
    }
}

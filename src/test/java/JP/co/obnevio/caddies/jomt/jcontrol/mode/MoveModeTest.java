/*
 * Puts one class, Order, on a class diagram as a 120x100 box at (100, 100), attaches a MoveMode to
 * a view of that diagram, and drags the box with one press, two drags and a release. The box's
 * location is checked against the total drag. An UndoCommand is then executed, and the location is
 * checked back at its starting point.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.UndoCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;
import unnamed.DiagramComponent;

/**
 * Dragging a class box moves its presentation by the drag; undo puts it back.
 */
class MoveModeTest {

    /**
     * Source of every synthetic mouse event; java.util.EventObject rejects a null source, and the
     * panel is never shown.
     */
    private final Component source = new JPanel();

    /**
     * The static AppContext fields and the dialog suppression are reset so this test's project
     * does not leak into other tests.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void draggingAClassBoxMovesItAndUndoMovesItBack() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, order);
        store.add(box);
        // The box covers x 100 to 220 and y 100 to 200, so the press at (150, 150) lands inside
        // it.
        box.setLocation(new Pnt2d(100, 100));
        box.setSize(120, 100);

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        // The view's component, which the mode takes when it attaches (as the editor sets it).
        view.setComponent(new DiagramComponent(null, view.getCanvas()));
        MoveMode mode = new MoveMode();
        mode.attachView(view);

        // The drags go from (150, 150) to (180, 170) and then to (210, 190), a total of (60, 40),
        // so the box is expected to end at (100 + 60, 100 + 40) = (160, 140).
        mode.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 150, 150));
        mode.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 180, 170));
        mode.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 210, 190));
        mode.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 210, 190));

        assertEquals(160, box.getLocation().x, 0.001);
        assertEquals(140, box.getLocation().y, 0.001);

        // Undo is run as the editor's command rather than on the store directly, and it must
        // restore both coordinates to (100, 100).
        new UndoCommand().execute();

        assertEquals(100, box.getLocation().x, 0.001);
        assertEquals(100, box.getLocation().y, 0.001);
    }

    /**
     * Every event, the release included, carries BUTTON1_DOWN_MASK and BUTTON1 with a click count
     * of 1.
     */
    private MouseEvent mouse(int id, int x, int y) {
        return new MouseEvent(source, id, 0L, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
                MouseEvent.BUTTON1);
    }
}

/*
 * Drives a diagram canvas with synthetic mouse events to check that moving, resizing and
 * double-clicking a class box work together. The test builds a project whose store holds one
 * package, a class diagram and one box, and points the global AppContext at it. It opens the
 * diagram through ProjectViewMode, so the canvas gets the modes the editor installs. The drag and
 * mouse helpers then feed events to that canvas in order, and each gesture starts from the box
 * state the previous one left. tearDown clears the global state the setup put in place.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import JP.co.obnevio.caddies.jomt.jview.EditorView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.DefaultViewSettings;

/**
 * The modes of a diagram opened from the project tree work together on its canvas: a drag on a
 * box moves the box (and selects it, with no selection rectangle), a drag on a handle of the
 * selected box resizes it where it now is, and a double-click on it goes through without error.
 */
class ProjectViewModeGestureTest {

    /**
     * The canvas of the opened diagram view, set once the editor is open; drag and mouse send
     * every event to it.
     */
    private DiagramCanvas canvas;

    /**
     * Resets each global the test sets, so the next test starts without this project, view manager
     * or settings, and with dialogs no longer suppressed.
     */
    @AfterEach
    void tearDown() {
        new ModelManager().setProject(null);
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void dragMovesABoxAHandleResizesItAndADoubleClickOnItRaisesNoError() throws Exception {
        // Keeps message dialogs from opening while the test runs without a visible window.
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
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, new SimpleClass(store).createClass(pkg, "Order"));
        store.add(box);
        // The box starts at (100,100) with size 120x100, so it covers x 100..220 and y 100..200.
        box.setLocation(new Pnt2d(100, 100));
        box.setSize(120, 100);
        ViewManager viewManager = new ViewManager();
        // The editor window is assembled from bare Swing parts, with null for the remaining
        // arguments, and is never shown.
        viewManager.setMainFrame(new EditorView(new JSplitPane(), new JTabbedPane(), null,
                new StructureTreeView(new SwingJomtTreeUIViewPeer(new JTree())), null, null, null,
                null));
        AppContext.viewManager = viewManager;
        // A double-click event, as from the project tree, opens the diagram and makes its view
        // current.
        new ProjectViewMode().openDiagramEditor(
                new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 2, false),
                new DiagramViewInfo(diagram, new DefaultViewSettings()));
        canvas = viewManager.getCurrentDiagramView().getCanvas();

        // The press at (150,150) lies inside the box and the drag ends at (210,190), an offset of
        // (60,40), so the box moves from (100,100) to (160,140).
        drag(150, 150, 180, 170, 210, 190);

        assertEquals(160, box.getLocation().x, 0.001);
        assertEquals(140, box.getLocation().y, 0.001);
        // The dragged box alone is the selection, so the press on it picked the box rather than
        // starting a rectangle.
        assertArrayEquals(new UPresentation[] {box},
                viewManager.getCurrentDiagramView().getSelectedPresentations());

        // The upper right handle of the moved box: the lower left corner stays.
        drag(280, 140, 300, 130, 320, 120);

        // The moved box spans x 160..280 and y 140..240, so (280,140) is its upper right handle.
        // The drag adds (40,-20): width 120+40=160, height 100+20=120 and top 140-20=120, while
        // left 160 and bottom 240 stay.
        assertEquals(160, box.getLocation().x, 0.001);
        assertEquals(120, box.getLocation().y, 0.001);
        assertEquals(160, box.getWidth(), 0.001);
        assertEquals(120, box.getHeight(), 0.001);

        // Each pass sends pressed, released and clicked, first with click count 1 and then 2, as a
        // real double-click does, at (200,200) inside the resized box.
        for (int count = 1; count <= 2; count++) {
            mouse(MouseEvent.MOUSE_PRESSED, 200, 200, count);
            mouse(MouseEvent.MOUSE_RELEASED, 200, 200, count);
            mouse(MouseEvent.MOUSE_CLICKED, 200, 200, count);
        }
        // The box keeps its place, so the double-click neither moved it nor raised an error that
        // would have failed the test.
        assertEquals(160, box.getLocation().x, 0.001);
        assertEquals(120, box.getLocation().y, 0.001);
    }

    /**
     * One press, two drag steps and a release; the release reuses the last drag point so the
     * gesture ends where it moved to.
     */
    private void drag(int x, int y, int x1, int y1, int x2, int y2) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, 1);
        mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 1);
    }

    private void mouse(int id, int x, int y, int clickCount) {
        // Button 1 counts as held only on press and drag; a release reports no button down, as AWT
        // does once the button is up.
        int modifiers = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED
                ? InputEvent.BUTTON1_DOWN_MASK : 0;
        // dispatchEvent hands the event to the canvas's listeners on the calling thread, so each
        // gesture has taken effect when this returns.
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0L, modifiers, x, y, clickCount, false,
                MouseEvent.BUTTON1));
    }
}

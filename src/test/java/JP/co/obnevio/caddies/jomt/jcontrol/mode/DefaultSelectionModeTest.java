/*
 * Checks that the default selection mode selects the class box under a click and clears the
 * selection on a click over empty space. The test builds a package, two classes and a diagram with
 * a box for each directly in the store, with no transaction. It then opens a view, flags the
 * view's nodes, and sends full press, release and click sequences at two points. After each click
 * it checks both the selected presentations and the selected elements.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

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
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;

/**
 * A click on a class box selects that box alone; a click on empty space clears the selection.
 */
class DefaultSelectionModeTest {

    /**
     * Non-null source that MouseEvent requires; the mode's handlers are called directly.
     */
    private final Component source = new JPanel();

    /**
     * Only the static fields this test sets are reset; it never sets the view or control manager.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void clickOnABoxSelectsItAndClickOnEmptySpaceClears() throws Exception {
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
        // Order's box goes at x 0 and Invoice's at x 300, each 120 by 100 at y 0.
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UClass invoice = new SimpleClass(store).createClass(pkg, "Invoice");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        box(simpleDiagram, store, order, 0);
        ClassifierPresentation invoiceBox = box(simpleDiagram, store, invoice, 300);

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        // The view's nodes of the boxes, marked as box nodes (flag 1) the selection hits.
        for (DiagramContext node : view.getNodeRegistry().getNodes()) {
            node.setFlags(1);
        }
        DefaultSelectionMode mode = new DefaultSelectionMode();
        mode.attachView(view);

        // (350, 50) lies inside Invoice's box (x 300 to 420, y 0 to 100), so that box alone must
        // be selected, with one selected element.
        click(mode, 350, 50);
        assertArrayEquals(new UPresentation[] {invoiceBox}, view.getSelectedPresentations());
        assertEquals(1, view.getSelectedElements().size());

        // (200, 300) is below both boxes and between them on x, so it hits nothing and both
        // selection lists must be empty.
        click(mode, 200, 300);
        assertEquals(0, view.getSelectedPresentations().length);
        assertEquals(0, view.getSelectedElements().size());
    }

    /**
     * Sends the full sequence a real click produces, press then release then clicked, all at the
     * same point; only the press carries BUTTON1_DOWN_MASK.
     */
    private void click(DefaultSelectionMode mode, int x, int y) {
        mode.mousePressed(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0L,
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        mode.mouseReleased(new MouseEvent(source, MouseEvent.MOUSE_RELEASED, 0L, 0, x, y, 1,
                false, MouseEvent.BUTTON1));
        mode.mouseClicked(new MouseEvent(source, MouseEvent.MOUSE_CLICKED, 0L, 0, x, y, 1,
                false, MouseEvent.BUTTON1));
    }

    /**
     * Adds a class box to the diagram and the store at the given x on y 0, sized 120 by 100, the
     * size the click points are chosen against.
     */
    private static ClassifierPresentation box(SimpleDiagram simpleDiagram, JomtEntityStore store,
            UClass cls, double x) throws Exception {
        ClassifierPresentation box = new ClassifierPresentation();
        simpleDiagram.addPresentation(box, cls);
        store.add(box);
        box.setLocation(new Pnt2d(x, 0));
        box.setSize(120, 100);
        return box;
    }
}

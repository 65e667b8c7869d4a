/*
 * Builds a project with a package holding class Order, its attribute total and class Invoice, and
 * draws both classes as 120x100 boxes on one diagram. A MoveFeatureMode attached to a view of that
 * diagram then gets a press, two drags and a release. The press lands on a selected node
 * registered for the attribute's row in the Order box, and the release lands inside the Invoice
 * box. The assertions check the model rather than the diagram: total's namespace and the feature
 * lists of both classes.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;
import unnamed.DiagramContext;

/**
 * Dragging a selected attribute of one class onto another class on the diagram moves the
 * attribute into that class.
 */
class MoveFeatureModeTest {

    /**
     * Source of every synthetic mouse event; java.util.EventObject rejects a null source, so the
     * events need one, and the panel is never shown.
     */
    private final Component source = new JPanel();

    /**
     * The AppContext fields and the dialog suppression are static, so they are reset after the
     * test to keep them from carrying into the next one.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void draggedAttributeMovesIntoTheClassItIsDroppedOn() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        // The store is handed to SimpleUmlUtil before any of the Simple helpers below create
        // elements with it.
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        store.add(pkg);
        UClass order = new SimpleClass(store).createClass(pkg, "Order");
        UAttribute total = new SimpleAttribute(store).createAttribute(order, null, "total");
        UClass invoice = new SimpleClass(store).createClass(pkg, "Invoice");
        SimpleDiagram simpleDiagram = new SimpleDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        // Order's box spans x 0 to 120 and Invoice's x 300 to 420, both y 0 to 100, so the release
        // at (350, 50) falls only inside Invoice's box.
        ClassifierPresentation orderBox = box(simpleDiagram, store, order, 0);
        ClassifierPresentation invoiceBox = box(simpleDiagram, store, invoice, 300);

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        // The attribute's row in the Order box, selected. It lies wholly inside the 10x10 hit
        // area of the press, which findNodesAtEvent(e, flags, true) asks for.
        DiagramContext row = new DiagramContext(46, 44, 8, 8);
        // The holder pairs the attribute with the box that shows it, so this node stands for total
        // as drawn inside orderBox.
        row.setPresentationHolder(new PresentationHolder(total, orderBox));
        row.setFlags(64 | 1);
        row.setSelected(true);
        // The node is registered so that the mode's lookup at the press can find it; its flags and
        // selection are set before registration.
        view.getNodeRegistry().register(row);

        MoveFeatureMode mode = new MoveFeatureMode();
        mode.attachView(view);
        // The press at (50, 48) picks the row, and the first drag passes (200, 48), in the gap
        // between x 120 and x 300, before the second ends on Invoice.
        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 50, 48));
        mode.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 200, 48));
        mode.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, 350, 50));
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 350, 50));

        assertEquals(invoice, total.getNamespace());
        assertTrue(invoice.getStructuralFeatures().contains(total));
        assertFalse(order.getStructuralFeatures().contains(total));
    }

    /**
     * Adds a box for cls to the diagram and the store at (x, 0) with size 120x100; y is fixed, so
     * both boxes share one row.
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

    /**
     * The button mask is dropped only on release, when the button is no longer held; the button
     * field stays BUTTON1 for all three kinds of event.
     */
    private MouseEvent event(int id, int x, int y) {
        int modifiers = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        return new MouseEvent(source, id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }
}

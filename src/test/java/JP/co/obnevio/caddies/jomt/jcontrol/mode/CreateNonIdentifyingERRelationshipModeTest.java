/*
 * Sets up two ER entities with boxes side by side on an ER diagram and opens a view on it. It then
 * drives the non-identifying relationship mode with a press inside the first box and a release
 * inside the second. The test finds the new relationship through the first entity's association
 * ends. It checks the relationship's kind and end order, and that its line is on the diagram
 * joining the two boxes. A single undo must then remove the relationship and the line, and leave
 * both entities with no association ends. The private helpers place the boxes and build the mouse
 * events.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.ControlManager;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.DefaultViewSettings;

/**
 * Pressing on one ER entity and releasing on another draws a non-identifying relationship from
 * the first (the parent) to the second (the child); one undo takes it back.
 */
class CreateNonIdentifyingERRelationshipModeTest {

    /**
     * Every MouseEvent needs a non-null source component; a bare panel serves.
     */
    private final Component source = new JPanel();

    /**
     * The AppContext fields are static, so each is nulled and dialogs are turned back on after the
     * test, pass or fail.
     */
    @AfterEach
    void tearDown() {
        AppContext.modelManager = null;
        AppContext.viewManager = null;
        AppContext.controlManager = null;
        AppContext.preferences = null;
        MessageDialogs.setSuppressed(false);
    }

    @Test
    void dragFromEntityToEntityMakesTheRelationshipAndUndoRemovesIt() throws Exception {
        MessageDialogs.setSuppressed(true);
        AppContext.preferences = new ProjectSettings();
        Project project = new Project();
        ModelManager manager = new ModelManager();
        manager.setProject(project);
        AppContext.modelManager = manager;
        JomtEntityStore store = project.doc;
        SimpleUmlUtil.setEntityStore(store);
        UPackage pkg = new UPackageImp();
        // The package is added to the store before the transaction opens; the entities, diagram
        // and boxes are made inside it.
        store.add(pkg);
        store.beginTransaction();
        EREntity customer = new SimpleEREntity(store).createEntity(pkg, "Customer");
        EREntity order = new SimpleEREntity(store).createEntity(pkg, "Order");
        SimpleERDiagram simpleDiagram = new SimpleERDiagram(store);
        UDiagram diagram = simpleDiagram.createDiagram(pkg);
        // The boxes cover x 0 to 120 and x 300 to 420, both at y 0 to 80, so the press at (50, 30)
        // hits Customer and the release at (350, 30) hits Order.
        entity(simpleDiagram, store, customer, 0);
        entity(simpleDiagram, store, order, 300);
        store.commitTransaction();

        DiagramView view = new DiagramView(
                new DiagramViewInfo(diagram, new DefaultViewSettings()), null, false);
        view.setComponent(view.getPanel());
        AppContext.viewManager = new ViewManager();
        AppContext.controlManager = new ControlManager();
        AppContext.viewManager.setCurrentView(view);
        CreateNonIdentifyingERRelationshipMode mode = new CreateNonIdentifyingERRelationshipMode();
        mode.attachView(view);

        mode.mousePressed(event(MouseEvent.MOUSE_PRESSED, 50, 30));
        mode.mouseReleased(event(MouseEvent.MOUSE_RELEASED, 350, 30));

        // Exactly one association end on Customer shows that one relationship was made, and that
        // end leads to the relationship itself.
        assertEquals(1, customer.getAssociationEnds().size());
        ERRelationship relationship = (ERRelationship)
                ((UAssociationEnd) customer.getAssociationEnds().get(0)).getAssociation();
        assertTrue(relationship.isNonIdentifying());
        assertFalse(relationship.isIdentifying());
        // Connection 0 belongs to the pressed entity and connection 1 to the released one, which
        // makes Customer the parent and Order the child.
        assertSame(customer, relationship.getConnection(0).getType());
        assertSame(order, relationship.getConnection(1).getType());
        assertTrue(store.contains(relationship));
        // The line is reached through the relationship's first presentation, then checked to be on
        // the diagram and to join the two boxes.
        IERRelationshipPresentation line = (IERRelationshipPresentation) relationship
                .getPresentations().get(0);
        assertTrue(diagram.getPresentations().contains(line));
        assertSame(customer, line.getSourcePresentation().getModel());
        assertSame(order, line.getTargetPresentation().getModel());

        store.undo();

        assertFalse(store.contains(relationship));
        assertFalse(store.contains(line));
        assertFalse(diagram.getPresentations().contains(line));
        // Both entities must lose their association ends, so the undo detaches both sides of the
        // relationship.
        assertTrue(customer.getAssociationEnds().isEmpty());
        assertTrue(order.getAssociationEnds().isEmpty());
    }

    /**
     * Adds a box for the entity to the diagram and the store, then places it at (x, 0) with a size
     * of 120 by 80. It must be called inside an open transaction. It returns nothing because the
     * test reaches the boxes through the relationship's line.
     */
    private void entity(SimpleERDiagram simpleDiagram, JomtEntityStore store, EREntity entity,
            double x) throws Exception {
        EREntityPresentation box = new EREntityPresentation();
        simpleDiagram.addPresentation(box, entity);
        store.add(box);
        box.setLocation(new Pnt2d(x, 0));
        box.setSize(120, 80);
    }

    /**
     * Only a press carries BUTTON1_DOWN_MASK, since on a real release the button is no longer
     * down.
     */
    private MouseEvent event(int id, int x, int y) {
        int modifiers = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
        return new MouseEvent(source, id, 0L, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }
}

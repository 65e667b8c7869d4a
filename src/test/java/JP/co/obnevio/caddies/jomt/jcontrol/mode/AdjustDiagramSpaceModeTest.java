/*
 * Drives the space-adjusting mode with one press and one release on an opened class diagram that
 * holds two boxes, then checks where each box ended up. The box helper runs inside the test's open
 * transaction, which is committed before the view opens.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * A drag down with the adjust-space mode moves the box below the press point down by the drag;
 * the box above it stays.
 */
class AdjustDiagramSpaceModeTest {

    @AfterEach
    void tearDown() {
        ModeFixture.tearDown();
    }

    @Test
    void aDragDownMovesWhatLiesBelowThePoint() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(fixture.store);
        UDiagram diagram = simpleDiagram.createDiagram(fixture.pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        // Order's box spans y 50 to 110 (height 60), wholly above the press at y 150; Customer's
        // box starts at y 200, below it.
        ClassifierPresentation order = box(fixture, simpleDiagram, "Order", 100, 50);
        ClassifierPresentation customer = box(fixture, simpleDiagram, "Customer", 100, 200);
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        AdjustDiagramSpaceMode mode = new AdjustDiagramSpaceMode();
        mode.attachView(view);

        mode.mousePressed(fixture.event(MouseEvent.MOUSE_PRESSED, 300, 150));
        // The release is 40 pixels below the press at the same x (190 - 150 = 40), so Customer
        // should move from y 200 to 240.
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 300, 190));

        assertEquals(50, order.getLocation().y, 0.001);
        assertEquals(240, customer.getLocation().y, 0.001);
        // Only the vertical position changes; x stays at 100.
        assertEquals(100, customer.getLocation().x, 0.001);
    }

    /**
     * Must be called between beginTransaction and commitTransaction, as the test does. It creates
     * the class in the package, adds the presentation to the diagram and the store, then places it
     * as an 80 by 60 box.
     */
    private static ClassifierPresentation box(ModeFixture fixture, SimpleDiagram diagram,
            String name, double x, double y) throws Exception {
        ClassifierPresentation box = new ClassifierPresentation();
        diagram.addPresentation(box, new SimpleClass(fixture.store).createClass(fixture.pkg, name));
        fixture.store.add(box);
        box.setLocation(new Pnt2d(x, y));
        box.setSize(80, 60);
        return box;
    }
}

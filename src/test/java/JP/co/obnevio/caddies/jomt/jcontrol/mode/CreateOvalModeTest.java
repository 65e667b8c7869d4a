/*
 * Checks that CreateOvalMode adds an oval only for a real drag: a press and release at the same
 * point adds nothing, while a drag adds one shape over the rectangle its corners span. Both
 * gestures go to the same attached mode in turn, and only then is the diagram searched for
 * rectangle presentations. The oval's style, bounds and presence in the store are then checked.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * A drag with the oval mode puts an oval over the dragged-out rectangle; a click without a drag
 * puts none.
 */
class CreateOvalModeTest {

    @AfterEach
    void tearDown() {
        // Runs after each test, pass or fail, so the next test starts without what ModeFixture set
        // up.
        ModeFixture.tearDown();
    }

    @Test
    void aDragMakesAnOvalAndAClickNone() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(fixture.store);
        UDiagram diagram = simpleDiagram.createDiagram(fixture.pkg);
        simpleDiagram.setDiagramType("Class Diagram");
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateOvalMode mode = new CreateOvalMode();
        mode.attachView(view);

        // A plain click at (300, 200) with no drag between press and release must not add a shape.
        mode.mousePressed(fixture.event(MouseEvent.MOUSE_PRESSED, 300, 200));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 300, 200));
        // The press at (200, 150) and the release at (120, 200) are the rectangle's corners, and
        // the drag runs up and to the left of the press. The bounds come out as x 120, y 150,
        // width 200 - 120 = 80 and height 200 - 150 = 50. The intermediate drag to (150, 180)
        // leaves no trace in the result.
        mode.mousePressed(fixture.event(MouseEvent.MOUSE_PRESSED, 200, 150));
        mode.mouseDragged(fixture.event(MouseEvent.MOUSE_DRAGGED, 150, 180));
        mode.mouseDragged(fixture.event(MouseEvent.MOUSE_DRAGGED, 120, 200));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 120, 200));

        List<IRectPresentation> shapes = ModeFixture.presentations(diagram, IRectPresentation.class);
        // A count of 1 confirms that the earlier click added nothing.
        assertEquals(1, shapes.size());
        IRectPresentation oval = shapes.get(0);
        // The shape is a rectangle presentation whose "rect.type" style value marks it as an oval.
        assertEquals("oval", StyleSupport.getValueString(oval, "rect.type"));
        // Location and size are doubles, so each is compared within 0.001.
        assertEquals(120, oval.getLocation().x, 0.001);
        assertEquals(150, oval.getLocation().y, 0.001);
        assertEquals(80, oval.getWidth(), 0.001);
        assertEquals(50, oval.getHeight(), 0.001);
        assertTrue(fixture.store.contains(oval));
    }
}

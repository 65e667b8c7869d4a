/*
 * Makes a deployment diagram through the shared ModeFixture and sends the node instance mode one
 * release at (100, 120). The test checks that exactly one node instance presentation appears, that
 * its model is a node instance, and that it has a size and sits at the click's y.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;

/**
 * A click with the node instance mode on a deployment diagram makes a node instance there.
 */
class CreateNodeInstanceModeTest {

    @AfterEach
    void tearDown() {
        ModeFixture.tearDown();
    }

    @Test
    void aClickMakesANodeInstance() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleDiagram simpleDiagram = new SimpleDiagram(fixture.store);
        UDiagram diagram = simpleDiagram.createDiagram(fixture.pkg);
        simpleDiagram.setDiagramType("Deployment Diagram");
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateNodeInstanceMode mode = new CreateNodeInstanceMode();
        mode.attachView(view);

        // Only a release is sent, with no move first, so the mode must create the node from the
        // release event alone.
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 100, 120));

        List<INodeInstancePresentation> boxes =
                ModeFixture.presentations(diagram, INodeInstancePresentation.class);
        assertEquals(1, boxes.size());
        assertTrue(boxes.get(0).getModel() instanceof UNodeInstance);
        // The box's top edge must be at the click's y of 120; its x is not checked.
        assertEquals(120, boxes.get(0).getLocation().y, 0.001);
        assertTrue(boxes.get(0).getWidth() > 0 && boxes.get(0).getHeight() > 0);
    }
}

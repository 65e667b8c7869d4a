/*
 * Makes an activity diagram with a Gane-Sarson data-flow notation through the shared ModeFixture.
 * It then drives the external entity mode with a move and a release at (100, 120). The test checks
 * that exactly one object flow state presentation appears, that ClassifierUtil2 counts it as an
 * external entity, and that it has a size and sits at the click's x.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil2;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * A click with the external entity mode on a data-flow diagram makes an external entity there.
 */
class CreateExternalEntityModeTest {

    @AfterEach
    void tearDown() {
        ModeFixture.tearDown();
    }

    @Test
    void aClickMakesAnExternalEntity() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(fixture.store);
        UStateChartDiagram diagram = simpleDiagram.createDiagram((UModelElement) fixture.pkg);
        // The diagram is made as an activity diagram and then given the Gane-Sarson data-flow
        // notation, the kind of diagram this test puts an external entity on.
        simpleDiagram.setDiagramType("Activity Diagram");
        ((UActivityDiagram) diagram).setDFDNotation("Gane-Sarson");
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateExternalEntityMode mode = new CreateExternalEntityMode();
        mode.attachView(view);

        mode.mouseMoved(fixture.event(MouseEvent.MOUSE_MOVED, 100, 120));
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, 100, 120));

        // The external entity is looked up as an object flow state presentation; the check below
        // tells it apart from an ordinary one.
        List<IObjectFlowStatePresentation> entities =
                ModeFixture.presentations(diagram, IObjectFlowStatePresentation.class);
        assertEquals(1, entities.size());
        IObjectFlowStatePresentation entity = entities.get(0);
        assertTrue(ClassifierUtil2.isExternalEntity(entity));
        // The entity's left edge must be at the click's x of 100; its y is not checked.
        assertEquals(100, entity.getLocation().x, 0.001);
        assertTrue(entity.getWidth() > 0 && entity.getHeight() > 0);
    }
}

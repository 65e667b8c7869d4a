/*
 * Builds an activity diagram with its frame in one transaction, opens it and sends mouse releases
 * straight to the parameter node mode. The first release comes while the frame is hidden and the
 * second after the frame is shown. After each step the diagram's presentations are read back by
 * type.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;

/**
 * A click with the parameter node mode near the frame of an activity diagram makes nothing while
 * the frame is hidden; on the shown frame it makes a parameter node of the activity centred on the
 * frame's nearest border, attached to the frame; undo takes it back.
 */
class CreateActivityParameterNodeModeTest {

    @AfterEach
    void tearDown() {
        ModeFixture.tearDown();
    }

    @Test
    void aClickNearTheShownFrameMakesANodeOnItsBorder() throws Exception {
        ModeFixture fixture = new ModeFixture();
        fixture.store.beginTransaction();
        SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(fixture.store);
        UStateChartDiagram diagram = simpleDiagram.createDiagram((UModelElement) fixture.pkg);
        simpleDiagram.setDiagramType("Activity Diagram");
        simpleDiagram.addNewFrameIfNeed();
        fixture.store.commitTransaction();
        DiagramView view = fixture.open(diagram);
        CreateActivityParameterNodeMode mode = new CreateActivityParameterNodeMode();
        mode.attachView(view);
        // The diagram is built with a single addNewFrameIfNeed call, and the test takes the first
        // frame presentation it finds.
        IFramePresentation frame = ModeFixture.presentations(diagram, IFramePresentation.class).get(0);
        // 4 pixels right of the frame's left edge, so the left border is the nearest.
        int x = (int) frame.getRect().x + 4;
        // The frame is shown only below, so this release must make nothing.
        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, x, 120));
        assertTrue(ModeFixture.presentations(diagram, IActivityParameterNodePresentaion.class).isEmpty());
        // Showing the frame is a model change, so it runs in its own transaction.
        fixture.store.beginTransaction();
        frame.setVisibility(true);
        fixture.store.commitTransaction();

        mode.mouseReleased(fixture.event(MouseEvent.MOUSE_RELEASED, x, 120));

        List<IActivityParameterNodePresentaion> nodes =
                ModeFixture.presentations(diagram, IActivityParameterNodePresentaion.class);
        assertEquals(1, nodes.size());
        assertTrue(nodes.get(0).getModel() instanceof UActivityParameterNode);
        // The node's first server is the frame itself; this link is how it is attached.
        assertSame(frame, nodes.get(0).getServer(0));
        // The failure message prints both rectangles if the node is not on the left border.
        assertTrue(nodes.get(0).isOnLeftFrameLine(), nodes.get(0).getRect() + " " + frame.getRect());
        // A single undo removes the node, so the creation was one undoable step.
        fixture.store.undo();
        assertTrue(ModeFixture.presentations(diagram, IActivityParameterNodePresentaion.class).isEmpty());
    }
}

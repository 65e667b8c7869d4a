/*
 * Builds a small sequence diagram by hand, with no store and no view: two lifelines, each with two
 * activations, joined by two messages at heights 100 and 250. It then asks the space mode directly
 * which presentations a drag would move, without sending any mouse events.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collection;
import java.util.Set;

import org.junit.jupiter.api.Test;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp;

/**
 * Making space on a sequence diagram by a drag down: what lies below the press point moves (the
 * later message with its activations), while the lifelines and the earlier message stay.
 */
class AdjustSequenceDiagramSpaceModeTest {

    @Test
    void dragDownMovesTheMessagesBelowThePoint() throws Exception {
        USequenceDiagram diagram = new USequenceDiagramImp();
        ClassifierRolePresentation a = lifeline(diagram, 0);
        ClassifierRolePresentation b = lifeline(diagram, 200);
        // These activations have their middle at height 100, above the press point at y 180, so
        // they and the first message must stay.
        ActivationPresentation a1 = activation(a, 100);
        ActivationPresentation b1 = activation(b, 100);
        MessagePresentation first = message(a1, b1);
        // These activations have their middle at 250, below 180, so they and the second message
        // must be in the moving set.
        ActivationPresentation a2 = activation(a, 250);
        ActivationPresentation b2 = activation(b, 250);
        MessagePresentation second = message(a2, b2);

        // Built through an empty anonymous subclass; setDiagram then gives the mode the diagram
        // directly, with no view attached.
        AdjustSequenceDiagramSpaceMode mode = new AdjustSequenceDiagramSpaceMode() {
        };
        mode.setDiagram(diagram);
        // Press at (100, 180) with a drag of 40 straight down.
        Collection moving = mode.collectMovingPresentations(new Pnt2d(100, 180), new Vec2d(0, 40));

        // Comparing as sets ignores the order of the returned collection; the lifelines a and b
        // and the first message must not be in it.
        assertEquals(Set.of(a2, b2, second), Set.copyOf(moving));
    }

    private static ClassifierRolePresentation lifeline(USequenceDiagram diagram, double x)
            throws Exception {
        ClassifierRolePresentation role = new ClassifierRolePresentation();
        role.setModel(new UClassifierRoleImp());
        role.setDiagram(diagram);
        role.setLocation(new Pnt2d(x, 0));
        role.setSize(60, 30);
        return role;
    }

    /** An activation on the lifeline whose middle is at the height. */
    private static ActivationPresentation activation(ClassifierRolePresentation role, double y) {
        ActivationPresentation activation = new ActivationPresentation();
        // The activation is registered as a client of the lifeline and takes the lifeline's
        // diagram before it is placed.
        role.addClient(activation);
        activation.setDiagram(role.getDiagram());
        // Top-left is 5 left of the lifeline's x and 10 above the given height; for height 100 the
        // top edge is at 90.
        activation.setLocation(new Pnt2d(role.getLifelineLocX() - 5, y - 10));
        return activation;
    }

    private static MessagePresentation message(ActivationPresentation source,
            ActivationPresentation target) throws Exception {
        MessagePresentation message = new MessagePresentation();
        message.setModel(new UMessageImp());
        message.setDiagram(source.getDiagram());
        // The message gets no location of its own; only its source and target activations are set.
        message.setSourcePresentation(source);
        message.setTargetPresentation(target);
        return message;
    }
}

/*
 * Tests sequence and timing diagram layout. Message numbers follow the activations' heights and
 * their nesting, activations stay aligned to their lifeline when it moves sideways, and a timing
 * lifeline placed after another stays directly below it. Helpers build lifelines 60 by 30 at a
 * given x, activations on a lifeline, and messages between two activations on the same diagram.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp;

import org.junit.jupiter.api.Test;

class SequencePresentationTest {

    private static final double EPSILON = 1e-9;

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
        // addClient is the only link made here between the activation and its lifeline, so it is
        // what the later test depends on when the lifeline moves.
        role.addClient(activation);
        activation.setDiagram(role.getDiagram());
        // The left edge is set 5 left of the lifeline's x and the top 10 above the given height.
        activation.setLocation(new Pnt2d(role.getLifelineLocX() - 5, y - 10));
        return activation;
    }

    private static MessagePresentation message(UMessage model, ActivationPresentation source,
            ActivationPresentation target) throws Exception {
        MessagePresentation message = new MessagePresentation();
        message.setModel(model);
        message.setDiagram(source.getDiagram());
        // Source and target are set only after the model and the diagram.
        message.setSourcePresentation(source);
        message.setTargetPresentation(target);
        return message;
    }

    @Test
    void messageSentWhileAnsweringAnotherIsNumberedUnderIt() throws Exception {
        USequenceDiagram diagram = new USequenceDiagramImp();
        ClassifierRolePresentation a = lifeline(diagram, 0);
        ClassifierRolePresentation b = lifeline(diagram, 200);
        ClassifierRolePresentation c = lifeline(diagram, 400);
        UMessage first = new UMessageImp();
        UMessage nested = new UMessageImp();
        // nested is activated by first, which makes it the message sent while first is being
        // answered.
        nested.setActivator(first);
        UMessage second = new UMessageImp();
        // The messages are built out of page order: second, at height 200, is made first. The
        // numbering must therefore come from the heights and the activator link, not from creation
        // order.
        MessagePresentation p2 = message(second, activation(a, 200), activation(c, 200));
        MessagePresentation p1 = message(first, activation(a, 100), activation(b, 100));
        MessagePresentation p11 = message(nested, activation(b, 130), activation(c, 130));

        // Numbers every message of the diagram in one call.
        SequenceDiagramUtil.setAllMessageIndex(diagram);

        // first at 100 is 1, nested at 130 under first is 1.1, and second at 200 is 2.
        assertEquals("1", p1.getIndex());
        assertEquals("1.1", p11.getIndex());
        assertEquals("2", p2.getIndex());
    }

    @Test
    void activationsKeepToTheLifelineWhenItMovesAcross() throws Exception {
        ClassifierRolePresentation role = lifeline(new USequenceDiagramImp(), 0);
        ActivationPresentation outer = activation(role, 100);
        ActivationPresentation inner = activation(role, 120);
        // inner is stacked to the right of outer, so it must stay against outer's right edge.
        inner.addLeftActivation(outer);

        // Moves the lifeline 100 to the right.
        role.move(new Vec2d(100, 0));

        // outer is centred on the lifeline's new x, so its left edge is the lifeline x minus half
        // its width.
        assertEquals(role.getLifelineLocX() - outer.getWidth() / 2, outer.getMinX(), EPSILON);
        assertEquals(outer.getMaxX(), inner.getMinX(), EPSILON);
    }

    @Test
    void timingLifelineAfterAnotherStaysRightBelowItWhenItGrows() {
        LifelinePresentation upper = new LifelinePresentation();
        upper.setLocation(new Pnt2d(10, 50));
        LifelinePresentation lower = new LifelinePresentation();
        // lower is linked as the lifeline after upper and then placed with its top at upper's
        // bottom.
        upper.insertNext(lower);
        lower.setLocation(new Pnt2d(10, upper.getMaxY()));

        // Growing upper by 40 must push lower down by the same amount so the two still touch.
        upper.setHeight(upper.getHeight() + 40);

        assertEquals(upper.getMaxY(), lower.getMinY(), EPSILON);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Creates a message of a timing diagram from a state line of the sender (the source) to a state
 * line of the receiver (the target): the message joins the diagram's interaction, sent by the
 * lifeline of the source and received by the lifeline of the target, and the message
 * presentation the mode drew is put on the diagram between the two state lines.
 */
public class CreateTimingMessageCommand extends CreateMessageCommand {

    /**
     * @return the classifier role of the lifeline the state line belongs to, or null
     */
    @Override
    protected UClassifierRole getRole(IUPresentation stateLine) {
        ILifelinePresentation lifeline = ((IStateLinePresentation) stateLine).getLifelinePresentation();
        if (lifeline == null) {
            return null;
        }
        EntityStore.markModified(lifeline.getModel());
        return (UClassifierRole) lifeline.getModel();
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Creates a message of a timing diagram from a state line of the sender (the source) to a state
 * line of the receiver (the target): the message joins the diagram's interaction, sent by the
 * lifeline of the source and received by the lifeline of the target, and the message
 * presentation the mode drew is put on the diagram between the two state lines.
 */
public class CreateTimingMessageCommand extends CreateRelationCommand {

    @Override
    protected UModelElement createModel(EntityStore store) {
        // The interaction of a timing diagram is the first of its collaboration, as for time
        // units.
        UInteraction interaction = (UInteraction) ((UInteractionDiagram) diagram)
                .getCollaboration().getInteractions().get(0);
        UMessage message = new UMessageImp();
        store.add(message);
        // A message carries the action it sends (its operation, whether it is asynchronous).
        UAction action = new UActionImp();
        store.add(action);
        message.setAction(action);
        EntityStore.markModified(interaction);
        interaction.addMessage(message);
        message.setSender(getRole(sourcePresentation));
        message.setReceiver(getRole(targetPresentation));
        if (relationPresentation != null) {
            store.add(relationPresentation);
            IBinaryRelationPresentation path = (IBinaryRelationPresentation) relationPresentation;
            path.setSourcePresentation(sourcePresentation);
            path.setTargetPresentation(targetPresentation);
        }
        return message;
    }

    /**
     * @return the classifier role of the lifeline the state line belongs to, or null
     */
    private static UClassifierRole getRole(IUPresentation stateLine) {
        ILifelinePresentation lifeline = ((IStateLinePresentation) stateLine).getLifelinePresentation();
        if (lifeline == null) {
            return null;
        }
        EntityStore.markModified(lifeline.getModel());
        return (UClassifierRole) lifeline.getModel();
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * Creates a message of a sequence diagram from the lifeline of the sender (the source) to the
 * lifeline of the receiver (the target): the message joins the diagram's interaction, sent by the
 * classifier role of the source and received by that of the target, and the message presentation
 * is put on the diagram between the two lifelines, along the points given when there are any.
 */
public class CreateMessageCommand extends CreateRelationCommand {

    /** The points the message presentation runs along, or null to keep its own. */
    private List points;

    /**
     * @param points the points ({@link Pnt2d}) the message presentation runs along
     */
    public void setPoints(List points) {
        this.points = points;
    }

    @Override
    protected UModelElement createModel(EntityStore store) {
        // The interaction of a sequence diagram is the first of its collaboration.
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
            if (points != null) {
                path.setPoints((Pnt2d[]) points.toArray(new Pnt2d[0]));
            }
        }
        return message;
    }

    /**
     * @return the classifier role of the lifeline an end of the message shows, marked as changed
     */
    protected UClassifierRole getRole(IUPresentation lifeline) {
        EntityStore.markModified(lifeline.getModel());
        return (UClassifierRole) lifeline.getModel();
    }
}

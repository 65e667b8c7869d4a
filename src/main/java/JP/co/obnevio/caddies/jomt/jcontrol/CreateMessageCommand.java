package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

/**
 * Creates a message of a sequence diagram from the lifeline of the sender (the source) to the
 * lifeline of the receiver (the target): the message joins the diagram's interaction, sent by the
 * classifier role of the source and received by that of the target, and the message presentation
 * is put on the diagram between the two lifelines, along the points given when there are any.
 * On a lifeline the message joins an activation: on the sender's, the one at the message's start
 * (a new one when there is none); on the receiver's, a new one the message starts.
 */
public class CreateMessageCommand extends CreateRelationCommand {

    /** The points the message presentation runs along, or null to keep its own. */
    private List points;

    /** The message the new one branches from, or null. */
    private IMessagePresentation mainMessage;

    /**
     * @param points the points ({@link Pnt2d}) the message presentation runs along
     */
    public void setPoints(List points) {
        this.points = points;
    }

    /**
     * @param mainMessage the message the new one is a branch of (sent from the same activation)
     */
    public void setMainMessage(IMessagePresentation mainMessage) {
        this.mainMessage = mainMessage;
    }

    @Override
    protected UModelElement createModel(EntityStore store) throws Exception {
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
            Pnt2d start = points == null ? null : (Pnt2d) points.get(0);
            Pnt2d end = points == null ? null : (Pnt2d) points.get(points.size() - 1);
            sourcePresentation = toActivation(store, sourcePresentation, start, null);
            targetPresentation = toActivation(store, targetPresentation, end, message);
            path.setSourcePresentation(sourcePresentation);
            path.setTargetPresentation(targetPresentation);
            if (sourcePresentation instanceof IActivationPresentation
                    && targetPresentation instanceof IActivationPresentation) {
                ((IActivationPresentation) sourcePresentation).addOutMessage((IMessagePresentation) path);
                ((IActivationPresentation) targetPresentation).addIncomeMessage((IMessagePresentation) path);
                if (start != null) {
                    setEnds(path, start, end);
                }
            } else if (points != null) {
                path.setPoints((Pnt2d[]) points.toArray(new Pnt2d[0]));
            }
            if (mainMessage != null) {
                mainMessage.addBrachMessage((IMessagePresentation) path);
            }
        }
        return message;
    }

    /**
     * @return the end itself when it is no lifeline; on a lifeline, the activation the message
     *         joins at the point (the lifeline's top when there is none): the sender's activation
     *         there, else a new one around it; for the receiver (an activator given), a new one
     *         the message starts
     */
    private IUPresentation toActivation(EntityStore store, IUPresentation end, Pnt2d point,
            UMessage activator) throws Exception {
        if (!(end instanceof IClassifierRolePresentation)) {
            return end;
        }
        IClassifierRolePresentation lifeline = (IClassifierRolePresentation) end;
        double y = point != null ? point.y : lifeline.getLifelineLocY() + ActivationPresentation.MIN_HEIGHT;
        for (Object client : activator == null ? lifeline.getClients() : List.of()) {
            if (client instanceof IActivationPresentation
                    && ((IActivationPresentation) client).getMinY() <= y
                    && y <= ((IActivationPresentation) client).getMaxY()) {
                return (IActivationPresentation) client;
            }
        }
        ActivationPresentation activation = new ActivationPresentation();
        store.add(activation);
        activation.setLocation(new Pnt2d(lifeline.getLifelineLocX() - activation.getWidth() / 2,
                activator == null ? y - activation.getHeight() / 2 : y));
        activation.addServer(lifeline);
        activation.setActivator(activator);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(activation, null);
        return activation;
    }

    /**
     * Joins the message to its activations where the points are: at the height of each, on the
     * side of its activation that faces the other.
     */
    private void setEnds(IBinaryRelationPresentation path, Pnt2d start, Pnt2d end) {
        Rectangle2d source = ((IActivationPresentation) sourcePresentation).getBoundsRect();
        Rectangle2d target = ((IActivationPresentation) targetPresentation).getBoundsRect();
        boolean rightwards = source.getCenterX() <= target.getCenterX();
        path.setSourceEnd(rightwards ? 1.0 : 0.0, (start.y - source.y) / source.height);
        path.setTargetEnd(rightwards ? 0.0 : 1.0, (end.y - target.y) / target.height);
    }

    /**
     * @return the classifier role of the lifeline an end of the message shows (the lifeline of an
     *         activation), marked as changed
     */
    protected UClassifierRole getRole(IUPresentation lifeline) {
        if (lifeline instanceof IActivationPresentation) {
            lifeline = ((IActivationPresentation) lifeline).getFather();
        }
        EntityStore.markModified(lifeline.getModel());
        return (UClassifierRole) lifeline.getModel();
    }
}

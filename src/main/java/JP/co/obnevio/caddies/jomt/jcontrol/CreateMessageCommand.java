package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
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
 * (a new one when there is none); on the receiver's, a new one the message starts. A create
 * message brings the receiver's head down to it; a destroy message ends the receiver's lifeline
 * in a termination at the bottom of the activation it starts.
 */
public class CreateMessageCommand extends CreateRelationCommand {

    /** The points the message presentation runs along, or null to keep its own. */
    private List points;

    /** The message the new one branches from, or null. */
    private IMessagePresentation mainMessage;

    /** Whether the message creates its receiver. */
    private boolean createMsg;

    /** Whether the message destroys its receiver. */
    private boolean destroyMsg;

    /** Whether the message gets its return message in the same step. */
    private boolean returnMessageAutomatic;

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

    public void setCreateMsg(boolean createMsg) {
        this.createMsg = createMsg;
    }

    public void setDestroyMsg(boolean destroyMsg) {
        this.destroyMsg = destroyMsg;
    }

    /**
     * @param returnMessageAutomatic true when a synchronous message gets its return message
     *        through {@link CreateReturnMessageForMessageCommand} in the same step
     */
    public void setReturnMessageAutomatic(boolean returnMessageAutomatic) {
        this.returnMessageAutomatic = returnMessageAutomatic;
    }

    /**
     * Makes the message; a destroy message's termination and the return message follow its
     * presentation on the diagram.
     */
    @Override
    protected void doExecute(EntityStore store) throws Exception {
        super.doExecute(store);
        if (createdModel == null) {
            return;
        }
        if (destroyMsg && targetPresentation instanceof IActivationPresentation) {
            terminate(store, (IActivationPresentation) targetPresentation);
        }
        if (returnMessageAutomatic && relationPresentation instanceof IMessagePresentation) {
            CreateReturnMessageForMessageCommand command = new CreateReturnMessageForMessageCommand();
            command.setPresentation((IMessagePresentation) relationPresentation);
            executeCommand(command);
        }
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
        message.setCreateMsg(createMsg);
        message.setDestroyMsg(destroyMsg);
        if (relationPresentation != null) {
            store.add(relationPresentation);
            IBinaryRelationPresentation path = (IBinaryRelationPresentation) relationPresentation;
            Pnt2d start = points == null ? null : (Pnt2d) points.get(0);
            Pnt2d end = points == null ? null : (Pnt2d) points.get(points.size() - 1);
            if (createMsg && end != null && targetPresentation instanceof IClassifierRolePresentation) {
                moveHeadTo((IClassifierRolePresentation) targetPresentation, end.y);
            }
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
                if (message.isSelfMsg()) {
                    nest(path, (IActivationPresentation) targetPresentation,
                            (IActivationPresentation) sourcePresentation);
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
        // In front of its lifeline, whose line would else take the clicks on it.
        activation.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(activation, null);
        return activation;
    }

    /**
     * Moves the head of a lifeline up or down so that its line starts at the height; the line
     * keeps its end.
     */
    private static void moveHeadTo(IClassifierRolePresentation lifeline, double y) {
        double end = lifeline.getLifelineMaxY();
        Pnt2d location = lifeline.getLocation();
        lifeline.setLocation(new Pnt2d(location.x, location.y + y - lifeline.getLifelineLocY()));
        lifeline.setLifelineLength(Math.max(end - y, ClassifierRolePresentation.MIN_LIFELINE_LENGTH));
    }

    /**
     * Ends the lifeline of the activation at the activation's bottom, in a termination that shows
     * the destroy message.
     */
    private void terminate(EntityStore store, IActivationPresentation activation)
            throws Exception {
        IClassifierRolePresentation lifeline = (IClassifierRolePresentation) activation.getFather();
        TerminationPresentation termination = new TerminationPresentation();
        store.add(termination);
        termination.addServer(lifeline);
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram)).addPresentation(termination, createdModel);
        termination.setRelatedAp(activation);
        termination.setDepth(PresentationUtil.getMinDepth(diagram) - 1);
        lifeline.setLifelineLength(activation.getMaxY() - lifeline.getLifelineLocY());
        lifeline.updateTermination();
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
     * Nests the activation a self message starts in the activation that sends it, at its right
     * side, where the message comes back in, and has the sender reach down past it; the messages
     * keep their places.
     */
    private static void nest(IBinaryRelationPresentation path, IActivationPresentation activation,
            IActivationPresentation sender) {
        path.setTargetEnd(1.0, path.getTargetEndY());
        ((BinaryRelationPresentation) path).updatePoints();
        activation.addLeftActivation(sender);
        SequenceDiagramUtil.keepMessagePoints(activation, activation::resize);
        SequenceDiagramUtil.keepMessagePoints(sender, sender::resize);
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

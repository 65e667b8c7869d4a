package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

/**
 * Creates the return message of a call on a sequence diagram. The source is the activation of
 * the callee and the target the activation of the caller; the call is the message into the
 * source activation from the target one. The return joins the call's interaction, is sent by the
 * call's receiver to its sender, has the call as its activator, and its presentation runs across
 * from the bottom of the callee's activation to the caller's, which is made to reach that far.
 */
public class CreateReturnMessageCommand extends CreateRelationCommand {

    /**
     * Needs both ends to be activations, and a call between them.
     */
    @Override
    protected boolean canCreate() {
        return super.canCreate() && findCall() != null;
    }

    @Override
    protected UModelElement createModel(EntityStore store) {
        UMessage call = findCall();
        UMessage message = new UMessageImp();
        store.add(message);
        // A message carries the action it sends (its operation, whether it is asynchronous).
        UAction action = new UActionImp();
        store.add(action);
        message.setAction(action);
        UInteraction interaction = call.getInteraction();
        if (interaction != null) {
            EntityStore.markModified(interaction);
            interaction.addMessage(message);
        }
        message.setSender(call.getReceiver());
        message.setReceiver(call.getSender());
        message.setReturnMsg(true);
        new SimpleMessage(store, message).setActivator(call);
        if (relationPresentation != null) {
            store.add(relationPresentation);
            IBinaryRelationPresentation path = (IBinaryRelationPresentation) relationPresentation;
            path.setSourcePresentation(sourcePresentation);
            path.setTargetPresentation(targetPresentation);
            placeAtBottom(path, (IActivationPresentation) sourcePresentation,
                    (IActivationPresentation) targetPresentation);
            // Both activations list the return, as they list the messages they send and receive.
            ((IActivationPresentation) sourcePresentation).addOutMessage((IMessagePresentation) path);
            ((IActivationPresentation) targetPresentation).addIncomeMessage((IMessagePresentation) path);
        }
        return message;
    }

    /**
     * @return the call message into the source activation from the target activation, or null
     */
    private UMessage findCall() {
        if (!(sourcePresentation instanceof IActivationPresentation)
                || !(targetPresentation instanceof IActivationPresentation)) {
            return null;
        }
        for (Object income : ((IActivationPresentation) sourcePresentation).getAllIncomeMessages()) {
            IMessagePresentation message = (IMessagePresentation) income;
            if (!message.isReturnMsgPresentation()
                    && message.getSourcePresentation() == targetPresentation
                    && message.getMessage() != null) {
                return message.getMessage();
            }
        }
        return null;
    }

    /**
     * Anchors the return at the bottom of the callee's activation, on its side facing the caller,
     * and at the same height on the caller's activation, on its side facing the callee.
     */
    private static void placeAtBottom(IBinaryRelationPresentation path,
            IActivationPresentation callee, IActivationPresentation caller) {
        boolean callerOnLeft = caller.getCenterX() < callee.getCenterX();
        // The return of a self call loops out to the right and back into the caller lower down.
        boolean self = callee.isNormalActivationPresentation()
                && callee.getFather() == caller.getFather();
        double y = callee.getMaxY() + (self ? ActivationPresentation.MIN_HEIGHT / 2 : 0);
        if (caller.getMaxY() < y) {
            // The caller's activation reaches down to the return; its messages stay.
            SequenceDiagramUtil.keepMessagePoints(caller,
                    () -> caller.setHeight(y - caller.getMinY()));
        }
        double callerY = caller.getHeight() > 0
                ? (y - caller.getMinY()) / caller.getHeight() : 1.0;
        path.setSourceEnd(callerOnLeft && !self ? 0.0 : 1.0, 1.0);
        path.setTargetEnd(callerOnLeft || self ? 1.0 : 0.0, Math.max(0.0, Math.min(1.0, callerY)));
        if (path instanceof BinaryRelationPresentation) {
            ((BinaryRelationPresentation) path).updatePoints();
        }
    }
}

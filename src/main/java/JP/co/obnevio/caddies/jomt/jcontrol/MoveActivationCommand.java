package JP.co.obnevio.caddies.jomt.jcontrol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

/**
 * Moves an activation of a sequence diagram sideways, as one undoable step. Dropped on another
 * lifeline, the activation joins that lifeline, and its incoming messages are received and its
 * outgoing messages sent by that lifeline's role. Each message of the operand map is put in the
 * operand it maps to (null: in none).
 */
public class MoveActivationCommand extends AbstractCommand {

    private IActivationPresentation activation;

    /** The lifeline under the drop, or null. */
    private IClassifierRolePresentation lifeline;

    private double distance;

    /** Message presentation to the operand it lies in after the move, or null. */
    private Map operandMap = new HashMap();

    public void setActivation(IActivationPresentation activation) {
        this.activation = activation;
    }

    public void setLifeline(IClassifierRolePresentation lifeline) {
        this.lifeline = lifeline;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setOperandMap(Map operandMap) {
        this.operandMap = new HashMap(operandMap);
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        activation.move(new Vec2d(distance, 0));
        if (lifeline != null && lifeline != activation.getFather()) {
            IUPresentation father = activation.getFather();
            if (father != null) {
                activation.removeServer(father);
                father.removeClient(activation);
            }
            activation.addServer(lifeline);
            lifeline.addClient(activation);
            UClassifierRole role = (UClassifierRole) lifeline.getModel();
            for (Object message : activation.getAllIncomeMessages()) {
                ((UMessage) ((IMessagePresentation) message).getModel()).setReceiver(role);
            }
            for (Object message : activation.getAllOutMessages()) {
                ((UMessage) ((IMessagePresentation) message).getModel()).setSender(role);
            }
        }
        for (Iterator it = operandMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            UMessage message = (UMessage) ((IMessagePresentation) entry.getKey()).getModel();
            message.setOperand((UInteractionOperand) entry.getValue());
        }
    }
}

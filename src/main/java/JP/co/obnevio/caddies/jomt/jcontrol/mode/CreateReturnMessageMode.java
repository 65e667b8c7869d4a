package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.util.List;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateReturnMessageForMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * Creation mode for return messages: drawn from the activation of a call's receiver (or from its
 * lifeline at the height of that activation) back to the caller's lifeline, it makes the return
 * message of that call through {@link CreateReturnMessageForMessageCommand}.
 */
public class CreateReturnMessageMode extends CreateMessageMode {

    @Override
    protected AbstractCommand createCommand(IUPresentation source,
            IClassifierRolePresentation receiver, double y) {
        IMessagePresentation call = findCall(source, receiver, y);
        if (call == null) {
            MessageDialogs.showMessage("uml", "invalid_message.message");
            return null;
        }
        CreateReturnMessageForMessageCommand command = new CreateReturnMessageForMessageCommand();
        command.setPresentation(call);
        return command;
    }

    /**
     * @return the call from the caller's lifeline into the pressed activation, or into the
     *         activation of the pressed lifeline at the height; null when there is none
     */
    private static IMessagePresentation findCall(IUPresentation source,
            IClassifierRolePresentation caller, double y) {
        List activations = source instanceof IActivationPresentation ? List.of(source)
                : source.getClients();
        for (Object each : activations) {
            if (!(each instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation activation = (IActivationPresentation) each;
            if (source == activation || activation.getMinY() <= y && y <= activation.getMaxY()) {
                for (Object income : activation.getAllIncomeMessages()) {
                    IMessagePresentation message = (IMessagePresentation) income;
                    if (!message.isReturnMsgPresentation()
                            && getLifeline(message.getSourcePresentation()) == caller) {
                        return message;
                    }
                }
            }
        }
        return null;
    }
}

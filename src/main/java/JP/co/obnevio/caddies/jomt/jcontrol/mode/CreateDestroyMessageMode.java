package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * Creation mode for destroy messages: the receiver's lifeline ends in a termination at the end of
 * the activation the message starts.
 */
public class CreateDestroyMessageMode extends CreateMessageMode {

    @Override
    protected AbstractCommand createCommand(IUPresentation source,
            IClassifierRolePresentation receiver, double y) {
        CreateMessageCommand command = createMessageCommand(source, receiver, y);
        command.setDestroyMsg(true);
        return command;
    }
}

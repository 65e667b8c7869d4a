package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * Creation mode for create messages: the receiver's head comes down to the message, whose
 * activation starts under it.
 */
public class CreateCreateMessageMode extends CreateMessageMode {

    @Override
    protected AbstractCommand createCommand(IUPresentation source,
            IClassifierRolePresentation receiver, double y) {
        CreateMessageCommand command = createMessageCommand(source, receiver, y);
        command.setCreateMsg(true);
        return command;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * Creation mode for synchronous messages (calls); while the return-message toggle of the
 * sequence palette is on, each call gets its return message in the same step.
 */
public class CreateSynchronousMessageMode extends CreateMessageMode {

    /** A call from a lifeline to itself is a self message. */
    @Override
    protected boolean canSendToItself() {
        return true;
    }

    @Override
    protected AbstractCommand createCommand(IUPresentation source,
            IClassifierRolePresentation receiver, double y) {
        CreateMessageCommand command = createMessageCommand(source, receiver, y);
        command.setReturnMessageAutomatic(
                AppContext.controlManager.isReturnMessageAutomatic(diagramView));
        return command;
    }
}

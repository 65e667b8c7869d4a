package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Creates a return message of a timing diagram: a timing message marked as a return.
 */
public class CreateTimingReturnMessageCommand extends CreateTimingMessageCommand {

    @Override
    protected UModelElement createModel(EntityStore store) throws Exception {
        UMessage message = (UMessage) super.createModel(store);
        message.setReturnMsg(true);
        return message;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DefaultNamespaceProvider;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAction;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

import unnamed.AbstractCommand;

/**
 * Binds a message to an operation its receiver offers, picked by typing the operation's name
 * (DgmEditorPressedEnterCommand): the message's action calls the operation (the message gets an
 * action when it has none), the message takes the text as its name, and its lines show the new
 * name. The argument is the message's id, the operation's id and the text, joined by commas.
 */
public class ModifyMessageWithContentAssistCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        String[] arguments = argumentString.split(",", 3);
        UMessage message = (UMessage) DefaultNamespaceProvider.findById(store.getRoot(),
                arguments[0]);
        UOperation operation = (UOperation) DefaultNamespaceProvider.findById(store.getRoot(),
                arguments[1]);
        UAction action = message.getAction();
        if (action == null) {
            action = new UActionImp();
            store.add(action);
            EntityStore.markModified(message);
            message.setAction(action);
        }
        new SimpleAction(store, action).setOperation(operation);
        new SimpleMessage(store, message).setName(arguments[2]);
        for (Object presentation : message.getPresentations()) {
            if (presentation instanceof PathPresentation) {
                ((PathPresentation) presentation).updatePoints();
            }
        }
    }
}

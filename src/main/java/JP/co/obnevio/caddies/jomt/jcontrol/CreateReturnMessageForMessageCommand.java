/*
 * Adds the return message answering a synchronous call message by handing a
 * CreateReturnMessageCommand the call's ends in reverse, so the return runs from the call's target
 * back to its source. When no message was set, execute uses the first selected message
 * presentation in the current diagram view and keeps it in the field afterwards.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;

public class CreateReturnMessageForMessageCommand extends AbstractCommand {

    private IMessagePresentation presentation;

    /**
     * @param presentation the call message the return message answers
     */
    public void setPresentation(IMessagePresentation presentation) {
        this.presentation = presentation;
    }

    @Override
    public void execute() {
        if (presentation == null) {
            presentation = findSelectedMessage();
        }
        if (!canCreateReturn(presentation)) {
            return;
        }
        CreateReturnMessageCommand command = new CreateReturnMessageCommand();
        command.setSourceVertex(presentation.getTargetPresentation());
        command.setTargetVertex(presentation.getSourcePresentation());
        command.setTransition(new MessagePresentation());
        command.setDiagram(presentation.getDiagram());
        executeCommand(command);
    }

    private IMessagePresentation findSelectedMessage() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            for (UPresentation pres : view.getSelectedPresentations()) {
                if (pres instanceof IMessagePresentation) return (IMessagePresentation)pres;
            }
        }
        return null;
    }

    /**
     * Any one of these cases means no return message is made, and execute then returns without
     * running a command.
     */
    private boolean canCreateReturn(IMessagePresentation message) {
        if (message == null
            || message.isReturnMsgPresentation()
            || message.getReturnMsg() != null
            || message.getMessage().getAction().isAsynchronous()
            || message.getSourcePresentation() == null
            || message.getTargetPresentation() == null) return false;
        return true;
    }
}

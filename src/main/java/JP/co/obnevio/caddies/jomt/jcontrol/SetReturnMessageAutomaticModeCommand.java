package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import unnamed.AbstractCommand;

/**
 * The return-message toggle "SetReturnMessageAutomaticMode" of the sequence palette: while it is
 * on, each synchronous message drawn on the current diagram view gets its return message. The
 * model is not changed.
 */
public class SetReturnMessageAutomaticModeCommand extends AbstractCommand {

    public SetReturnMessageAutomaticModeCommand() {
        useTransaction = false;
    }

    @Override
    protected void doExecute(EntityStore store) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null && view.getPeer() != null) {
            AppContext.controlManager.setReturnMessageAutomatic(view,
                    view.getPeer().isReturnMessageAutomatic());
        }
    }
}

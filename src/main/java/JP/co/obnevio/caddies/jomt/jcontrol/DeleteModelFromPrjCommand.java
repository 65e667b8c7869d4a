package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.Set;

/**
 * Deletes the elements selected in the project tree from the model, as
 * {@link DeleteFromModelCommand} does for the current selection.
 */
public class DeleteModelFromPrjCommand extends DeleteFromModelCommand {

    /**
     * @return the model elements selected in the structure tree of the editor window
     */
    @Override
    protected Set loadTargets() {
        return AppContext.viewManager.getMainFrame().getSelectedModels();
    }
}

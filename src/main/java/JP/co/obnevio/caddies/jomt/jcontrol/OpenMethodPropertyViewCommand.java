package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * Opens the property dialog of an operation: the one set on the command, else the first
 * operation selected in the current diagram.
 */
public class OpenMethodPropertyViewCommand extends OpenNewPropertyViewCommand {

    @Override
    protected UModelElement findTargetElement() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null) {
            return null;
        }
        for (Object model : view.getSelectedModels()) {
            if (model instanceof UOperation) {
                return (UOperation) model;
            }
        }
        return null;
    }
}

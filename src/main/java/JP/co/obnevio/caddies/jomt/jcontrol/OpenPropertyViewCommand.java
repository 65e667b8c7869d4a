package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AbstractCommand;

/**
 * Shows the properties of a model element in the property dialog opened last.
 */
public class OpenPropertyViewCommand extends AbstractCommand {

    /** The element whose properties are shown. */
    private UModelElement model;

    public void setModel(UModelElement model) {
        this.model = model;
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        PropertyViewContext context = AppContext.viewManager.getPropertyViewContext();
        if (context != null) {
            context.setTarget(model);
        }
    }
}

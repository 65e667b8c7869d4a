package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.PropertyViewContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Shows the properties of a model element (the one set on the command, else the element
 * selected) in the property view: the one that is open, or a new one opened when none is.
 */
public class OpenPropertyViewCommand extends OpenNewPropertyViewCommand {

    public void setModel(UModelElement model) {
        setModelElement(model);
    }

    /**
     * An open property view (shown on screen) is made to show the element; when none is open, a
     * new property view is opened on it (its dialog blocks until it is closed), after which the
     * property view kept before is the view manager's again.
     */
    @Override
    public void execute() {
        PropertyViewContext context = AppContext.viewManager.getPropertyViewContext();
        if (context != null && context.getPropertyViewPanel().isShowing()) {
            UModelElement element = modelElement != null ? modelElement : findTargetElement();
            if (element != null) {
                context.setTarget(element);
            }
            return;
        }
        super.execute();
        if (context != null) {
            AppContext.viewManager.setPropertyViewContext(context);
        }
    }

    /**
     * @return the element selected in the project tree or the current diagram, or null
     */
    @Override
    protected UModelElement findTargetElement() {
        return AppContext.controller.getSelectedElement();
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the actions (entry, do, exit) of the selected composite states (the popup item
 * "SetActionVisible").
 */
public class SetActionVisibleCommand extends SetPresentationFlagCommand {

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ICompositeStatePresentation;
    }

    @Override
    protected boolean isShown(IUPresentation presentation) {
        return ((ICompositeStatePresentation) presentation).getAllActionVisibility();
    }

    @Override
    protected void setShown(IUPresentation presentation, boolean shown) {
        ((ICompositeStatePresentation) presentation).setAllActionVisibility(shown);
    }
}

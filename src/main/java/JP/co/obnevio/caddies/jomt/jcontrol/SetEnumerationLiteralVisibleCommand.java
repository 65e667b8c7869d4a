package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the enumeration literal compartment of the selected classifier boxes (the popup item "SetEnumerationLiteralVisible").
 */
public class SetEnumerationLiteralVisibleCommand extends SetPresentationFlagCommand {

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    @Override
    protected boolean isShown(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).getAllEnumerationLiteralVisibility();
    }

    @Override
    protected void setShown(IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setAllEnumerationLiteralVisibility(shown);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the values of the enumeration literals of the selected classifier boxes (the popup item "SetEnumerationLiteralValueVisible").
 */
public class SetEnumerationLiteralValueVisibleCommand extends SetPresentationFlagCommand {

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    @Override
    protected boolean isShown(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).getEnumerationLiteralValueVisibility();
    }

    @Override
    protected void setShown(IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setEnumerationLiteralValueVisibility(shown);
    }
}

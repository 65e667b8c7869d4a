package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the bound template parameters of a bound class of the selected classifier boxes (the popup item "SetBoundTemplateParameterVisibility").
 */
public class SetBoundTemplateParameterVisibilityCommand extends SetPresentationFlagCommand {

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    @Override
    protected boolean isShown(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).isBoundClassTemplateParameterVisibility();
    }

    @Override
    protected void setShown(IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setBoundClassTemplateParameterVisibility(shown);
    }
}

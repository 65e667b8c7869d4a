package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the names of the bound template parameters of a bound class of the selected classifier boxes (the popup item "SetBoundTemplateParameterNameVisibility").
 */
public class SetBoundTemplateParameterNameVisibilityCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetBoundTemplateParameterNameVisibilityCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).isBoundClassTemplateParameterNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setBoundClassTemplateParameterNameVisibility(shown);
    }
}

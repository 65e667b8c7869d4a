/*
 * Shows or hides the bound template parameters of bound classes in classifier boxes, by supplying
 * SetPresentationFlagCommand a classifier-box test and the matching getter and setter.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the bound template parameters of a bound class of the selected classifier boxes (the popup item "SetBoundTemplateParameterVisibility").
 */
public class SetBoundTemplateParameterVisibilityCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetBoundTemplateParameterVisibilityCommand() {
        super(IUPresentation.class);
    }

    /**
     * Narrows the broad IUPresentation base type; the unchecked casts in getFlag and setFlag would
     * throw ClassCastException for any presentation this test refuses.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).isBoundClassTemplateParameterVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setBoundClassTemplateParameterVisibility(shown);
    }
}

/*
 * Shows or hides the multiplicity of port presentations through their multiplicity visibility
 * property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

/**
 * Shows or hides the multiplicities of the selected ports. (see {@link SetPresentationFlagCommand}).
 */
public class SetMultiplicityVisibleForPortCommand extends SetPresentationFlagCommand<IPortPresentation> {

    /**
     * Typed on IPortPresentation, so the hooks below work without casts or an isTarget override.
     */
    public SetMultiplicityVisibleForPortCommand() {
        super(IPortPresentation.class);
    }

    @Override
    protected boolean getFlag(IPortPresentation presentation) {
        return presentation.getMultiplicityVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IPortPresentation presentation, boolean flag) {
        presentation.setMultiplicityVisibility(flag);
    }
}

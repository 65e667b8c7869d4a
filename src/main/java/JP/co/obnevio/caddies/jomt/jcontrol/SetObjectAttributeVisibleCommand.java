/*
 * Shows or hides the entire attribute compartment of instance specification presentations through
 * the all-attribute visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;

/**
 * Shows or hides the attribute compartment of the selected instance specifications. (see {@link SetPresentationFlagCommand}).
 */
public class SetObjectAttributeVisibleCommand extends SetPresentationFlagCommand<IObjectClassPresentation> {

    public SetObjectAttributeVisibleCommand() {
        super(IObjectClassPresentation.class);
    }

    /**
     * Reads the compartment-wide switch rather than the per-value switch used for attribute
     * values.
     */
    @Override
    protected boolean getFlag(IObjectClassPresentation presentation) {
        return presentation.getAllAttributeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IObjectClassPresentation presentation, boolean flag) {
        presentation.setAllAttributeVisibility(flag);
    }
}

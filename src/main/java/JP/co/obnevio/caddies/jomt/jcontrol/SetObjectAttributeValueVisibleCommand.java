/*
 * Shows or hides attribute values on instance specification presentations through their value
 * visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;

/**
 * Shows or hides the attribute values of the selected instance specifications. (see {@link SetPresentationFlagCommand}).
 */
public class SetObjectAttributeValueVisibleCommand extends SetPresentationFlagCommand<IObjectClassPresentation> {

    public SetObjectAttributeValueVisibleCommand() {
        super(IObjectClassPresentation.class);
    }

    /**
     * Covers the values only. The attribute compartment as a whole has its own all-attribute
     * switch.
     */
    @Override
    protected boolean getFlag(IObjectClassPresentation presentation) {
        return presentation.getValueVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IObjectClassPresentation presentation, boolean flag) {
        presentation.setValueVisibility(flag);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;

/**
 * Shows or hides the attributes without a value of the selected instance specifications. (see {@link SetPresentationFlagCommand}).
 */
public class SetNoValueAttributeVisibleCommand extends SetPresentationFlagCommand<IObjectClassPresentation> {

    public SetNoValueAttributeVisibleCommand() {
        super(IObjectClassPresentation.class);
    }

    @Override
    protected boolean getFlag(IObjectClassPresentation presentation) {
        return presentation.getNoValueAttributeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IObjectClassPresentation presentation, boolean flag) {
        presentation.setNoValueAttributeVisibility(flag);
    }
}

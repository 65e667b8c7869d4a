/*
 * Shows or hides the names of port presentations through their name visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

/**
 * Shows or hides the names of the selected ports. (see {@link SetPresentationFlagCommand}).
 */
public class SetNameVisibleForPortCommand extends SetPresentationFlagCommand<IPortPresentation> {

    /**
     * The type token lets getFlag and setFlag take IPortPresentation directly, with no cast or
     * isTarget override.
     */
    public SetNameVisibleForPortCommand() {
        super(IPortPresentation.class);
    }

    @Override
    protected boolean getFlag(IPortPresentation presentation) {
        return presentation.getNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IPortPresentation presentation, boolean flag) {
        presentation.setNameVisibility(flag);
    }
}

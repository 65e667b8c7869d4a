/*
 * Shows or hides the names of part presentations through their name visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

/**
 * Shows or hides the names of the selected parts. (see {@link SetPresentationFlagCommand}).
 */
public class SetNameVisibleForPartCommand extends SetPresentationFlagCommand<IPartPresentation> {

    /**
     * The type token lets getFlag and setFlag take IPartPresentation directly, with no cast or
     * isTarget override.
     */
    public SetNameVisibleForPartCommand() {
        super(IPartPresentation.class);
    }

    @Override
    protected boolean getFlag(IPartPresentation presentation) {
        return presentation.getNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IPartPresentation presentation, boolean flag) {
        presentation.setNameVisibility(flag);
    }
}

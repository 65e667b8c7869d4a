/*
 * Shows or hides the types of selected part presentations. The base class picks the new state from
 * the first part's type visibility when toggling and writes it to each part.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

/**
 * Shows or hides the types (" : Type") of the selected parts. (see {@link SetPresentationFlagCommand}).
 */
public class SetTypeVisibleForPartCommand extends SetPresentationFlagCommand<IPartPresentation> {

    public SetTypeVisibleForPartCommand() {
        // The default isTarget admits every part presentation, so the kind check alone picks the
        // targets.
        super(IPartPresentation.class);
    }

    @Override
    protected boolean getFlag(IPartPresentation presentation) {
        return presentation.getTypeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IPartPresentation presentation, boolean flag) {
        presentation.setTypeVisibility(flag);
    }
}

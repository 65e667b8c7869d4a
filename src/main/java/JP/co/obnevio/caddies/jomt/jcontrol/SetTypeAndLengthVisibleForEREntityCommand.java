package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

/**
 * Shows or hides the types and lengths of the attributes of the selected ER entities (see {@link SetPresentationFlagCommand}).
 */
public class SetTypeAndLengthVisibleForEREntityCommand extends SetPresentationFlagCommand<IEREntityPresentation> {

    public SetTypeAndLengthVisibleForEREntityCommand() {
        super(IEREntityPresentation.class);
    }

    @Override
    protected boolean getFlag(IEREntityPresentation presentation) {
        return presentation.getTypeAndLengthVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IEREntityPresentation presentation, boolean flag) {
        presentation.setTypeAndLengthVisibility(flag);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

/**
 * Shows or hides the inversion entry signs of the attributes of the selected ER entities (see {@link SetPresentationFlagCommand}).
 */
public class SetInversionEntrySignVisibleCommand extends SetPresentationFlagCommand<IEREntityPresentation> {

    public SetInversionEntrySignVisibleCommand() {
        super(IEREntityPresentation.class);
    }

    @Override
    protected boolean getFlag(IEREntityPresentation presentation) {
        return presentation.getInversionEntryVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IEREntityPresentation presentation, boolean flag) {
        presentation.setInversionEntryVisibility(flag);
    }
}

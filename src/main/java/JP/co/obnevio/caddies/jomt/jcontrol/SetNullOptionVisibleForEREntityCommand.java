package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

/**
 * Shows or hides the null options of the attributes of the selected ER entities (see {@link SetPresentationFlagCommand}).
 */
public class SetNullOptionVisibleForEREntityCommand extends SetPresentationFlagCommand<IEREntityPresentation> {

    public SetNullOptionVisibleForEREntityCommand() {
        super(IEREntityPresentation.class);
    }

    @Override
    protected boolean getFlag(IEREntityPresentation presentation) {
        return presentation.getNullOptionVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IEREntityPresentation presentation, boolean flag) {
        presentation.setNullOptionVisibility(flag);
    }
}

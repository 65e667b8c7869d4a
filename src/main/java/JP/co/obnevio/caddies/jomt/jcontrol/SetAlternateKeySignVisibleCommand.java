package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

/**
 * Shows or hides the alternate key signs of the attributes of the selected ER entities (see {@link SetPresentationFlagCommand}).
 */
public class SetAlternateKeySignVisibleCommand extends SetPresentationFlagCommand<IEREntityPresentation> {

    public SetAlternateKeySignVisibleCommand() {
        super(IEREntityPresentation.class);
    }

    @Override
    protected boolean getFlag(IEREntityPresentation presentation) {
        return presentation.getAlternateKeyVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IEREntityPresentation presentation, boolean flag) {
        presentation.setAlternateKeyVisibility(flag);
    }
}

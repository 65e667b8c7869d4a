package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;

/**
 * Shows or hides the names of the selected objects, classifier roles and lifelines. (see {@link SetPresentationFlagCommand}).
 */
public class SetNameVisibleForObjectCommand extends SetPresentationFlagCommand<IObjectPresentation> {

    public SetNameVisibleForObjectCommand() {
        super(IObjectPresentation.class);
    }

    @Override
    protected boolean getFlag(IObjectPresentation presentation) {
        return presentation.getNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IObjectPresentation presentation, boolean flag) {
        presentation.setNameVisibility(flag);
    }
}

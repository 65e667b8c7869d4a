package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;

/**
 * Shows or hides the base classifier (" : Base") of the selected objects, classifier roles and lifelines. (see {@link SetPresentationFlagCommand}).
 */
public class SetBaseVisibleForObjectCommand extends SetPresentationFlagCommand<IObjectPresentation> {

    public SetBaseVisibleForObjectCommand() {
        super(IObjectPresentation.class);
    }

    @Override
    protected boolean getFlag(IObjectPresentation presentation) {
        return presentation.getBaseVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IObjectPresentation presentation, boolean flag) {
        presentation.setBaseVisibility(flag);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * Turns on or off whether the selected presentations fit their size to their contents; turned
 * on, they fit it at once (see {@link SetPresentationFlagCommand}).
 */
public class ChangeAutoResizeModeCommand extends SetPresentationFlagCommand<ILabelPresentation> {

    public ChangeAutoResizeModeCommand() {
        super(ILabelPresentation.class);
    }

    @Override
    protected boolean getFlag(ILabelPresentation presentation) {
        return presentation.getAutoResize();
    }

    @Override
    protected void setFlag(EntityStore store, ILabelPresentation presentation, boolean flag) {
        presentation.setAutoResize(flag);
        if (flag) {
            presentation.resize();
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * Turns on or off whether the selected presentations fit their size to their contents; turned
 * on, they fit it at once (see {@link SetPresentationFlagCommand}), but for a sequence lifeline's
 * head, which keeps the size its line and activations hang from.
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
        if (flag && !(presentation instanceof ClassifierRolePresentation)) {
            presentation.resize();
        }
    }
}

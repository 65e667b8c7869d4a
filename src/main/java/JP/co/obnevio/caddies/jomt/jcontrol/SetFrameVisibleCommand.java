/*
 * Links the visibility of diagram frames to the generic flag command, reading and writing it
 * directly through the frame presentation interface passed to the superclass constructor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;

/**
 * Shows or hides the selected diagram frames (see {@link SetPresentationFlagCommand}).
 */
public class SetFrameVisibleCommand extends SetPresentationFlagCommand<IFramePresentation> {

    public SetFrameVisibleCommand() {
        super(IFramePresentation.class);
    }

    @Override
    protected boolean getFlag(IFramePresentation presentation) {
        // No cast is needed here, because the superclass type parameter is the frame interface
        // itself.
        return presentation.getVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IFramePresentation presentation, boolean flag) {
        presentation.setVisibility(flag);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;

/**
 * Shows or hides the name of the diagram in the heading of the selected frames of requirement diagrams: the style
 * "frame.diagram_name_visibility" of the frame (see {@link SetPresentationFlagCommand}).
 */
public class SetFrameDiagramNameVisibleCommand extends SetPresentationFlagCommand<IFramePresentation> {

    private static final String KEY = "frame.diagram_name_visibility";

    public SetFrameDiagramNameVisibleCommand() {
        super(IFramePresentation.class);
    }

    @Override
    protected boolean getFlag(IFramePresentation presentation) {
        return StyleSupport.getValueBoolean(presentation, KEY);
    }

    @Override
    protected void setFlag(EntityStore store, IFramePresentation presentation, boolean flag) {
        StyleSupport.setValueWithSetChanged(presentation, KEY, String.valueOf(flag));
    }
}

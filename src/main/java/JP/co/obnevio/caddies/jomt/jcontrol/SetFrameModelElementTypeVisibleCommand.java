package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;

/**
 * Shows or hides the type of the element the diagram belongs to in the heading of the selected frames of requirement diagrams: the style
 * "frame.model_element_type_visibility" of the frame (see {@link SetPresentationFlagCommand}).
 */
public class SetFrameModelElementTypeVisibleCommand extends SetPresentationFlagCommand<IFramePresentation> {

    private static final String KEY = "frame.model_element_type_visibility";

    public SetFrameModelElementTypeVisibleCommand() {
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

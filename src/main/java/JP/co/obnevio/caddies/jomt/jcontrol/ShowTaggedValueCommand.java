package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the tagged values of the selected states (the popup item "ShowTaggedValue"), or,
 * with a tag as argument ("ShowTaggedValue%tag"), that one tagged value: a state keeps the tags it
 * hides in its style.
 */
public class ShowTaggedValueCommand extends SetPresentationFlagCommand<IUPresentation> {

    public ShowTaggedValueCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ISimpleStatePresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        ISimpleStatePresentation state = (ISimpleStatePresentation) presentation;
        if (argumentString == null) {
            return state.isShowTaggedValues();
        }
        return !"true".equals(state.getStyleMapFromKey(
                SimpleStatePresentation.HIDDEN_TAGGED_VALUE + argumentString));
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ISimpleStatePresentation state = (ISimpleStatePresentation) presentation;
        if (argumentString == null) {
            state.setShowTaggedValues(shown);
        } else {
            StyleSupport.setValueWithSetChanged(state,
                    SimpleStatePresentation.HIDDEN_TAGGED_VALUE + argumentString,
                    String.valueOf(!shown));
        }
    }
}

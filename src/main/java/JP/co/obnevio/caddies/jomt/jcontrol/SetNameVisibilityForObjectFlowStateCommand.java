/*
 * Shows or hides the names of object flow state presentations through their name visibility
 * property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;

/**
 * Shows or hides the names of the selected object nodes. (see {@link SetPresentationFlagCommand}).
 */
public class SetNameVisibilityForObjectFlowStateCommand extends SetPresentationFlagCommand<IObjectFlowStatePresentation> {

    /**
     * Passing IObjectFlowStatePresentation.class fixes the type the getter and setter below are
     * called on, so neither needs a cast.
     */
    public SetNameVisibilityForObjectFlowStateCommand() {
        super(IObjectFlowStatePresentation.class);
    }

    @Override
    protected boolean getFlag(IObjectFlowStatePresentation presentation) {
        return presentation.getNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IObjectFlowStatePresentation presentation, boolean flag) {
        presentation.setNameVisibility(flag);
    }
}

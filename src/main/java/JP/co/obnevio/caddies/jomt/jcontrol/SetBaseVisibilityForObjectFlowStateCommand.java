/*
 * Shows or hides the type after the name of object flow state presentations, by reading and
 * writing their base visibility flag through SetPresentationFlagCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;

/**
 * Shows or hides the types (" : Class") of the selected object nodes. (see {@link SetPresentationFlagCommand}).
 */
public class SetBaseVisibilityForObjectFlowStateCommand extends SetPresentationFlagCommand<IObjectFlowStatePresentation> {

    /**
     * Passes the presentation type itself rather than IUPresentation.class, so getFlag and setFlag
     * take it directly, with no isTarget override and no casts.
     */
    public SetBaseVisibilityForObjectFlowStateCommand() {
        super(IObjectFlowStatePresentation.class);
    }

    @Override
    protected boolean getFlag(IObjectFlowStatePresentation presentation) {
        return presentation.getBaseVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IObjectFlowStatePresentation presentation, boolean flag) {
        presentation.setBaseVisibility(flag);
    }
}

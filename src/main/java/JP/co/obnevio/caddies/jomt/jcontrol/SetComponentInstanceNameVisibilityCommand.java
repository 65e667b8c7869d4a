/*
 * Shows or hides the names of component instances, by reading and writing their instance name flag
 * through SetPresentationFlagCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;

/**
 * Shows or hides the names of the selected component instances. (see {@link SetPresentationFlagCommand}).
 */
public class SetComponentInstanceNameVisibilityCommand extends SetPresentationFlagCommand<IComponentInstancePresentation> {

    /**
     * Passes the concrete presentation type, so getFlag and setFlag take
     * IComponentInstancePresentation without casting and no isTarget override is present.
     */
    public SetComponentInstanceNameVisibilityCommand() {
        super(IComponentInstancePresentation.class);
    }

    @Override
    protected boolean getFlag(IComponentInstancePresentation presentation) {
        return presentation.getInstanceNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IComponentInstancePresentation presentation, boolean flag) {
        presentation.setInstanceNameVisibility(flag);
    }
}

/*
 * Shows or hides the component type after the name of component instances, by reading and writing
 * their instance type flag through SetPresentationFlagCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;

/**
 * Shows or hides the types (" : Component") of the selected component instances. (see {@link SetPresentationFlagCommand}).
 */
public class SetComponentInstanceTypeVisibilityCommand extends SetPresentationFlagCommand<IComponentInstancePresentation> {

    /**
     * The class passed here is the same as the type argument, so the overrides below work on
     * IComponentInstancePresentation directly, with no cast.
     */
    public SetComponentInstanceTypeVisibilityCommand() {
        super(IComponentInstancePresentation.class);
    }

    @Override
    protected boolean getFlag(IComponentInstancePresentation presentation) {
        return presentation.getInstanceTypeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IComponentInstancePresentation presentation, boolean flag) {
        presentation.setInstanceTypeVisibility(flag);
    }
}

/*
 * Shows or hides the classifier after the name of instance specifications, by reading and writing
 * their instance type flag through SetPresentationFlagCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;

/**
 * Shows or hides the classifier (" : Class") of the selected instance specifications. (see {@link SetPresentationFlagCommand}).
 */
public class SetClassifierVisibleForObjectCommand extends SetPresentationFlagCommand<IObjectClassPresentation> {

    /**
     * The class given here matches the type argument, so the overrides below receive
     * IObjectClassPresentation directly and need no isTarget or cast.
     */
    public SetClassifierVisibleForObjectCommand() {
        super(IObjectClassPresentation.class);
    }

    @Override
    protected boolean getFlag(IObjectClassPresentation presentation) {
        return presentation.getInstanceTypeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IObjectClassPresentation presentation, boolean flag) {
        presentation.setInstanceTypeVisibility(flag);
    }
}

/*
 * Shows or hides the ids of selected requirement presentations. The base class keeps only
 * requirement presentations, picks the new state from the first one's id visibility, and writes it
 * to each.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 * Shows or hides the ids of the selected requirements (see {@link SetPresentationFlagCommand}).
 */
public class SetRequirementIDVisibleCommand extends SetPresentationFlagCommand<IRequirementPresentation> {

    public SetRequirementIDVisibleCommand() {
        // With the requirement type as the kind, the default isTarget admits every instance, so no
        // override is needed.
        super(IRequirementPresentation.class);
    }

    @Override
    protected boolean getFlag(IRequirementPresentation presentation) {
        return presentation.isRequirementIdVisible();
    }

    @Override
    protected void setFlag(EntityStore store, IRequirementPresentation presentation, boolean flag) {
        presentation.setRequirementIdVisible(flag);
    }
}

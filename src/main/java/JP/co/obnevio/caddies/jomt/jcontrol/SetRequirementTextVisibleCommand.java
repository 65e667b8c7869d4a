/*
 * Shows or hides the texts of selected requirement presentations. The base class keeps only
 * requirement presentations, picks the new state from the first one's text visibility, and writes
 * it to each.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 * Shows or hides the texts of the selected requirements (see {@link SetPresentationFlagCommand}).
 */
public class SetRequirementTextVisibleCommand extends SetPresentationFlagCommand<IRequirementPresentation> {

    public SetRequirementTextVisibleCommand() {
        // The default isTarget admits every requirement presentation, so the kind check alone
        // picks the targets.
        super(IRequirementPresentation.class);
    }

    @Override
    protected boolean getFlag(IRequirementPresentation presentation) {
        return presentation.isRequirementTextVisible();
    }

    @Override
    protected void setFlag(EntityStore store, IRequirementPresentation presentation, boolean flag) {
        presentation.setRequirementTextVisible(flag);
    }
}

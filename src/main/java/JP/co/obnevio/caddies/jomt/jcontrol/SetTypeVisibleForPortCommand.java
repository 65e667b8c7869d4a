/*
 * Shows or hides the types of selected port presentations. The base class picks the new state from
 * the first port's type visibility when toggling and writes it to each port.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;

/**
 * Shows or hides the types (" : Type") of the selected ports. (see {@link SetPresentationFlagCommand}).
 */
public class SetTypeVisibleForPortCommand extends SetPresentationFlagCommand<IPortPresentation> {

    public SetTypeVisibleForPortCommand() {
        // The default isTarget admits every port presentation, so the kind check alone picks the
        // targets.
        super(IPortPresentation.class);
    }

    @Override
    protected boolean getFlag(IPortPresentation presentation) {
        return presentation.getTypeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IPortPresentation presentation, boolean flag) {
        presentation.setTypeVisibility(flag);
    }
}

/*
 * Moves the names of selected use cases into their ovals or under them. The base class keeps only
 * use-case presentations, reads the first one's placement for a toggle, and writes the new
 * placement to each.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Puts the names of the selected use cases in their ovals or under them (the popup item
 * "SetUseCaseNameInOval").
 */
public class SetUseCaseNameInOvalCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetUseCaseNameInOvalCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        // Other selected presentations are skipped, so the first use case decides the toggle. If
        // its name is inside the oval, a toggle puts every selected use case's name under its
        // oval.
        return presentation instanceof IUseCasePresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IUseCasePresentation) presentation).isWithinOvalName();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IUseCasePresentation) presentation).setWithinOvalName(shown);
    }
}

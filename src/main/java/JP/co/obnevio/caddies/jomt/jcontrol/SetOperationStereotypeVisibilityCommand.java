/*
 * Shows or hides the operation stereotypes of selected classifier boxes and subsystems, or sets
 * them by argument. The base class gathers the targets, reads the first one's state through
 * getFlag to pick the new state, and writes that state to each target through setFlag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the stereotypes of the operations of the selected classifier boxes and subsystems (the popup item "SetOperationStereotypeVisibility").
 */
public class SetOperationStereotypeVisibilityCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetOperationStereotypeVisibilityCommand() {
        // Giving IUPresentation as the kind lets every selected presentation pass the class check,
        // so isTarget alone decides which ones change.
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation
                || presentation instanceof ISubsystemPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        if (presentation instanceof IClassifierPresentation) {
            return ((IClassifierPresentation) presentation).getOperationStereotypeVisibility();
        }
        // Reached only for a subsystem, since isTarget admits no other kind; a presentation that
        // is both kinds is read as a classifier box, and setFlag writes it the same way.
        return ((ISubsystemPresentation) presentation).getOperationStereotypeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        if (presentation instanceof IClassifierPresentation) {
            ((IClassifierPresentation) presentation).setOperationStereotypeVisibility(shown);
        } else if (presentation instanceof ISubsystemPresentation) {
            ((ISubsystemPresentation) presentation).setOperationStereotypeVisibility(shown);
        }
    }
}

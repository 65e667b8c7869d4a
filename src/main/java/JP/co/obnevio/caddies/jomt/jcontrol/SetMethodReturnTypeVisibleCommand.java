/*
 * Shows or hides operation return types on classifier boxes and subsystems, reading and writing
 * each kind's own return type visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the return types of the operations of the selected classifier boxes and subsystems (the popup item "SetMethodReturnTypeVisible").
 */
public class SetMethodReturnTypeVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetMethodReturnTypeVisibleCommand() {
        super(IUPresentation.class);
    }

    /**
     * Only classifier boxes and subsystems qualify; messages are not targets of this switch.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation
                || presentation instanceof ISubsystemPresentation;
    }

    /**
     * The classifier case is tested first. Anything else is cast to a subsystem, so this relies on
     * isTarget having accepted the presentation.
     */
    @Override
    protected boolean getFlag(IUPresentation presentation) {
        if (presentation instanceof IClassifierPresentation) {
            return ((IClassifierPresentation) presentation).getReturnTypeVisibility();
        }
        return ((ISubsystemPresentation) presentation).getReturnTypeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        // The else-if leaves a non-target untouched rather than failing on a cast, unlike getFlag.
        if (presentation instanceof IClassifierPresentation) {
            ((IClassifierPresentation) presentation).setReturnTypeVisibility(shown);
        } else if (presentation instanceof ISubsystemPresentation) {
            ((ISubsystemPresentation) presentation).setReturnTypeVisibility(shown);
        }
    }
}

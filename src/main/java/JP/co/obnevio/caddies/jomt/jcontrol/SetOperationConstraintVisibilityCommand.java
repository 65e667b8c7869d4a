/*
 * Shows or hides operation constraints on classifier boxes and subsystems, reading and writing
 * each kind's own operation constraint visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the constraints of the operations of the selected classifier boxes and subsystems (the popup item "SetOperationConstraintVisibility").
 */
public class SetOperationConstraintVisibilityCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetOperationConstraintVisibilityCommand() {
        super(IUPresentation.class);
    }

    /**
     * Only classifier boxes and subsystems qualify; messages and other presentations are left
     * alone.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation
                || presentation instanceof ISubsystemPresentation;
    }

    /**
     * The classifier case is checked first, so a presentation that is also a subsystem is read as
     * a classifier, the same as in setFlag.
     */
    @Override
    protected boolean getFlag(IUPresentation presentation) {
        if (presentation instanceof IClassifierPresentation) {
            return ((IClassifierPresentation) presentation).getOperationConstraintVisibility();
        }
        // Reached by subsystems only when isTarget has held; anything else would fail this cast
        // with a ClassCastException.
        return ((ISubsystemPresentation) presentation).getOperationConstraintVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        // The else-if leaves a non-target unchanged instead of failing on a cast, unlike getFlag.
        if (presentation instanceof IClassifierPresentation) {
            ((IClassifierPresentation) presentation).setOperationConstraintVisibility(shown);
        } else if (presentation instanceof ISubsystemPresentation) {
            ((ISubsystemPresentation) presentation).setOperationConstraintVisibility(shown);
        }
    }
}

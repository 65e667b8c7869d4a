/*
 * Shows or hides the whole operation compartment of classifier boxes through their all-operation
 * visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the operation compartment of the selected classifier boxes (the popup item "SetMethodVisible").
 */
public class SetMethodVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetMethodVisibleCommand() {
        super(IUPresentation.class);
    }

    /**
     * Only classifier boxes qualify; subsystems and messages are left out.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    /**
     * The unchecked cast depends on isTarget having accepted the presentation.
     */
    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).getAllOperationVisibility();
    }

    /**
     * Sets the same property that getFlag reads.
     */
    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setAllOperationVisibility(shown);
    }
}

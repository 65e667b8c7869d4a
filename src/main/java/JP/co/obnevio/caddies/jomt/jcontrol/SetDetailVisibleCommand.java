/*
 * Shows or hides the details of subsystem presentations, by handing SetPresentationFlagCommand a
 * subsystem test and a getter and setter of their detail flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the details (operations, specification) of the selected subsystems (the popup
 * item "SetDetailVisible").
 */
public class SetDetailVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetDetailVisibleCommand() {
        super(IUPresentation.class);
    }

    /**
     * Keeps only subsystem presentations out of the broad IUPresentation type; the casts in
     * getFlag and setFlag hold only for presentations this accepts.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ISubsystemPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((ISubsystemPresentation) presentation).getDetailVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((ISubsystemPresentation) presentation).setDetailVisibility(shown);
    }
}

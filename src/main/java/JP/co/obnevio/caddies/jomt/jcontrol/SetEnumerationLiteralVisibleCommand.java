/*
 * Links the visibility of the whole enumeration literal compartment of classifier boxes to the
 * generic flag command. The command is typed on the broad presentation interface, and isTarget
 * keeps only classifier presentations. getFlag and setFlag use that interface to reach the
 * all-literals visibility.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the enumeration literal compartment of the selected classifier boxes (the popup item "SetEnumerationLiteralVisible").
 */
public class SetEnumerationLiteralVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetEnumerationLiteralVisibleCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).getAllEnumerationLiteralVisibility();
    }

    /**
     * Like getFlag, this casts without a check, so it fits only presentations that isTarget
     * accepts.
     */
    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setAllEnumerationLiteralVisibility(shown);
    }
}

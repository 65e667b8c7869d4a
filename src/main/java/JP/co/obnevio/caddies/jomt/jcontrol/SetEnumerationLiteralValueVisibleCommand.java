/*
 * Links the visibility of enumeration literal values in classifier boxes to the generic flag
 * command. The command is typed on the broad presentation interface, and isTarget narrows it to
 * classifier presentations. getFlag and setFlag read and write the flag through that narrower
 * interface.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the values of the enumeration literals of the selected classifier boxes (the popup item "SetEnumerationLiteralValueVisible").
 */
public class SetEnumerationLiteralValueVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetEnumerationLiteralValueVisibleCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        // The cast holds only for presentations that pass isTarget above.
        return ((IClassifierPresentation) presentation).getEnumerationLiteralValueVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setEnumerationLiteralValueVisibility(shown);
    }
}

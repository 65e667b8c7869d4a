/*
 * Shows or hides the constraints of any IJomtPresentation, giving SetPresentationFlagCommand a
 * target test and a boolean getter, while the setter writes the flag as text.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the constraints of the selected presentations (the popup item
 * "SetConstraintVisible").
 */
public class SetConstraintVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetConstraintVisibleCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IJomtPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IJomtPresentation) presentation).getConstraintVisibility();
    }

    /**
     * The setter takes a string though the getter returns a boolean, so the flag is turned into
     * "true" or "false"; for example, shown true passes "true".
     */
    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IJomtPresentation) presentation).setConstraintVisibility(String.valueOf(shown));
    }
}

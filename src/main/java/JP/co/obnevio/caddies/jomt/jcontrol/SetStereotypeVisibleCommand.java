/*
 * Shows or hides the stereotypes of any selected presentation of the program's own presentation
 * type. The first such presentation's state decides a toggle, and the result is written to every
 * one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the stereotypes of the selected presentations (the popup item
 * "SetStereotypeVisible").
 */
public class SetStereotypeVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetStereotypeVisibleCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        // Selected items of other presentation types are skipped, so they neither change nor
        // decide the toggle.
        return presentation instanceof IJomtPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IJomtPresentation) presentation).getStereotypeVisibility();
    }

    /**
     * The setter takes a string, so the flag goes in as "true" or "false", while getFlag reads it
     * back as a boolean.
     */
    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IJomtPresentation) presentation).setStereotypeVisibility(String.valueOf(shown));
    }
}

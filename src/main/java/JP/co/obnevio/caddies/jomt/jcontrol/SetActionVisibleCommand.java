/*
 * Lets composite state presentations show or hide their entry, do and exit actions, by giving
 * SetPresentationFlagCommand a target test, a reader and a writer for that one flag.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the actions (entry, do, exit) of the selected composite states (the popup item
 * "SetActionVisible").
 */
public class SetActionVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetActionVisibleCommand() {
        super(IUPresentation.class);
    }

    /**
     * The base class is given the broad IUPresentation type, so this narrows it to composite
     * states; the unchecked casts in getFlag and setFlag hold only for presentations this accepts.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof ICompositeStatePresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((ICompositeStatePresentation) presentation).getAllActionVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((ICompositeStatePresentation) presentation).setAllActionVisibility(shown);
    }
}

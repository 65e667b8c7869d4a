package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;

/**
 * Shows or hides the operators of the selected process boxes of a data flow diagram (see {@link SetPresentationFlagCommand}).
 */
public class SetOperatorVisibilityForProcessBoxCommand extends SetPresentationFlagCommand<ISubactivityStatePresentation> {

    public SetOperatorVisibilityForProcessBoxCommand() {
        super(ISubactivityStatePresentation.class);
    }

    @Override
    protected boolean getFlag(ISubactivityStatePresentation presentation) {
        return presentation.isOperatorVisible();
    }

    @Override
    protected void setFlag(EntityStore store, ISubactivityStatePresentation presentation, boolean flag) {
        presentation.setOperatorVisible(flag);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStateLinePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateInvariant;

/**
 * Marks the states of the selected state lines of a timing diagram as going on from the time unit
 * before, or takes the mark off: the continuous mark of each line's state invariant (see
 * {@link SetPresentationFlagCommand}).
 */
public class SetContinuousCommand extends SetPresentationFlagCommand<IStateLinePresentation> {

    public SetContinuousCommand() {
        super(IStateLinePresentation.class);
    }

    @Override
    protected boolean getFlag(IStateLinePresentation presentation) {
        return presentation.isContinuous();
    }

    @Override
    protected void setFlag(EntityStore store, IStateLinePresentation presentation, boolean flag) {
        new SimpleStateInvariant(store, (UStateInvariant) presentation.getModel())
                .setContinuous(flag);
        presentation.setChanged();
    }
}

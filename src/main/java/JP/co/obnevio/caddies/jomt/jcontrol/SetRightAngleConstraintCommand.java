package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;

/**
 * Draws the selected relation lines with right angles, or without them (keeping them straight or
 * curved); the lines are laid out again (see {@link SetPresentationFlagCommand}).
 */
public class SetRightAngleConstraintCommand
        extends SetPresentationFlagCommand<IBinaryRelationPresentation> {

    public SetRightAngleConstraintCommand() {
        super(IBinaryRelationPresentation.class);
    }

    @Override
    protected boolean getFlag(IBinaryRelationPresentation presentation) {
        return presentation.isRightAngleConstraint();
    }

    @Override
    protected void setFlag(EntityStore store, IBinaryRelationPresentation presentation,
            boolean flag) {
        presentation.setRightAngleConstraint(flag);
    }
}

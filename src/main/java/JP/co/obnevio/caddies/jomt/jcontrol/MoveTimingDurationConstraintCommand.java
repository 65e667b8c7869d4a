package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILifelinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingDurationConstraintPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import unnamed.AbstractCommand;

/**
 * Moves a duration constraint of a timing diagram up or down, as one undoable step. When a
 * lifeline is given, the constraint is attached to it: both its ends lie on that lifeline after
 * the move.
 */
public class MoveTimingDurationConstraintCommand extends AbstractCommand {

    private ITimingDurationConstraintPresentation presentation;

    /** The lifeline under the drop, or null to keep the constraint's own lifelines. */
    private ILifelinePresentation lifeline;

    private Vec2d moveVector = new Vec2d();

    public void setPresentation(ITimingDurationConstraintPresentation presentation) {
        this.presentation = presentation;
    }

    public void setLifeline(ILifelinePresentation lifeline) {
        this.lifeline = lifeline;
    }

    public void setMoveVector(Vec2d moveVector) {
        this.moveVector = new Vec2d(moveVector.x, moveVector.y);
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        // A duration constraint of a timing diagram moves vertically only.
        presentation.move(new Vec2d(0, moveVector.y));
        if (lifeline == null) {
            return;
        }
        IUPresentation[] ends = { presentation.getSourcePresentation(),
                presentation.getTargetPresentation() };
        for (IUPresentation end : ends) {
            if (end != null && end != lifeline) {
                end.removeClient(presentation);
            }
        }
        presentation.setSourcePresentation(lifeline);
        presentation.setTargetPresentation(lifeline);
        if (!lifeline.getClients().contains(presentation)) {
            lifeline.addClient(presentation);
        }
    }
}

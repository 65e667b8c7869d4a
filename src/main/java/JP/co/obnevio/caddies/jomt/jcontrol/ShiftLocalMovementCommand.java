package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import unnamed.AbstractCommand;

/**
 * Moves labels relative to the element they belong to (a message's name, a pin's label), as one
 * undoable step: the move vector is added to each label's local movement.
 */
public class ShiftLocalMovementCommand extends AbstractCommand {

    private IRectPresentation[] presentations = new IRectPresentation[0];

    private Vec2d moveVector = new Vec2d();

    public void setPresentations(IRectPresentation[] presentations) {
        this.presentations = presentations;
    }

    public void setMoveVector(Vec2d moveVector) {
        this.moveVector = new Vec2d(moveVector.x, moveVector.y);
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (IRectPresentation p : presentations) {
            Vec2d local = p.getLocalMovement();
            p.setLocalMovement(local == null ? new Vec2d(moveVector.x, moveVector.y)
                    : new Vec2d(local.x + moveVector.x, local.y + moveVector.y));
        }
    }
}

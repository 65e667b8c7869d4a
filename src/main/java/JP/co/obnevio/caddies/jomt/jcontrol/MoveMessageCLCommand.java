package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import unnamed.AbstractCommand;

/**
 * Moves a message of a communication diagram beside its link, as one undoable step. The message
 * stays on its link; its place relative to the link (its local movement) changes so that its
 * center lands on the drop point, or, without a drop point, by the move vector.
 */
public class MoveMessageCLCommand extends AbstractCommand {

    private IMessageCLPresentation presentation;

    private Vec2d moveVector = new Vec2d();

    /** Where the message's center is dropped, or null. */
    private Pnt2d dropPoint;

    public void setPresentation(IMessageCLPresentation presentation) {
        this.presentation = presentation;
    }

    public void setMoveVector(Vec2d moveVector) {
        this.moveVector = new Vec2d(moveVector.x, moveVector.y);
    }

    public void setDropPoint(Pnt2d dropPoint) {
        this.dropPoint = new Pnt2d(dropPoint);
    }

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        Vec2d shift = moveVector;
        if (dropPoint != null) {
            shift = new Vec2d(dropPoint.x - presentation.getCenterX(),
                    dropPoint.y - presentation.getCenterY());
        }
        Vec2d local = presentation.getLocalMovement();
        presentation.setLocalMovement(new Vec2d(local.x + shift.x, local.y + shift.y));
    }
}

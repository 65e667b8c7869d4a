package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.AdjustSpaceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Mode that makes or takes away space on a diagram of boxes and lines: a drag from a point moves
 * by the drag every presentation lying wholly beyond the point, with the lines whose both ends
 * move.
 */
public class AdjustDiagramSpaceMode extends AdjustSpaceMode {

    @Override
    public Collection collectMovingPresentations(Pnt2d startPoint, Vec2d delta) {
        List moving = new ArrayList();
        for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
            IJomtPresentation each = (IJomtPresentation) it.next();
            // A pin moves with its action.
            if (isMoveTarget(each, startPoint, delta) && !(each instanceof IPinPresentation)) {
                moving.add(each);
            }
        }
        return PresentationUtil.removeRelationsNotMoveTogether(
                PresentationUtil.addRelationsMoveTogether(moving));
    }

    @Override
    protected AdjustSpaceCommand createCommand() {
        return new AdjustSpaceCommand();
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.AdjustSpaceCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.CommandEvent;

/**
 * Mode that makes or takes away space on a diagram: the user drags from a point, and what lies
 * beyond that point in the direction of the drag moves by the drag.
 */
public abstract class AdjustSpaceMode extends DiagramMode {

    /** The press point of the running drag, in diagram coordinates; null between drags. */
    protected Pnt2d pressPoint;

    /**
     * @param startPoint the point the space is made or taken at
     * @param delta the move
     * @return the presentations that move by the delta
     */
    public abstract Collection collectMovingPresentations(Pnt2d startPoint, Vec2d delta);

    /**
     * @return a new command that runs the move
     */
    protected abstract AdjustSpaceCommand createCommand();

    /**
     * Lets the subclass fit the lifelines to the move once it ran.
     *
     * @param beforeMoving the presentations the move took
     * @param afterMoving the presentations lying beyond the point the drag ended at, after the
     *        move
     * @param startPnt the point the drag started at
     * @param delta the move
     */
    protected void adjustLifelineSpace(Collection beforeMoving, Collection afterMoving,
            Pnt2d startPnt, Vec2d delta) {
    }

    /**
     * Fits the lifeline that runs from the start point down to the end point to what lies on it
     * after a move: each lifeline of the diagram starting at the start point is made long enough
     * to reach the end point and to hold its execution specifications and state invariants, and
     * its termination follows its end. The change is run as a command, so it is undone as a step.
     *
     * @param start the top of the lifeline (where it leaves its head)
     * @param end the point on the lifeline's axis it must reach
     */
    protected void adjustSpace(Pnt2d start, Pnt2d end) {
        final Map lengths = new HashMap();
        for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
            Object each = it.next();
            if (!(each instanceof IClassifierRolePresentation)) {
                continue;
            }
            IClassifierRolePresentation lifeline = (IClassifierRolePresentation) each;
            if (!start.equals(lifeline.getLifelineLocation())) {
                continue;
            }
            double length = Math.max(end.getY() - start.getY(), lifeline.getLifelineMinLength());
            if (length != lifeline.getLifelineLength()) {
                lengths.put(lifeline, Double.valueOf(length));
            }
        }
        if (lengths.isEmpty()) {
            return;
        }
        AbstractCommand command = new AbstractCommand() {
            @Override
            protected void doExecute(EntityStore store) {
                for (Iterator it = lengths.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    IClassifierRolePresentation lifeline = (IClassifierRolePresentation) entry.getKey();
                    lifeline.setLifelineLength(((Double) entry.getValue()).doubleValue());
                    lifeline.updateTermination();
                    lifeline.updateLifeline();
                }
            }
        };
        fireCommand(new CommandEvent(this, 0, "AdjustLifelineLength", command, 0));
    }

    /**
     * A presentation moves when it lies wholly beyond the start point in the direction of the
     * move: below it for a move down, above it for a move up, and so on for a move sideways.
     */
    protected boolean isMoveTarget(IJomtPresentation presentation, Pnt2d startPoint, Vec2d delta) {
        Rectangle2d bounds = presentation.getBoundsRect();
        if (bounds == null) {
            return false;
        }
        if (delta.getX() > 0.0 && bounds.getMinX() < startPoint.getX()) {
            return false;
        }
        if (delta.getX() < 0.0 && bounds.getMaxX() > startPoint.getX()) {
            return false;
        }
        if (delta.getY() > 0.0 && bounds.getMinY() < startPoint.getY()) {
            return false;
        }
        if (delta.getY() < 0.0 && bounds.getMaxY() > startPoint.getY()) {
            return false;
        }
        return delta.getX() != 0.0 || delta.getY() != 0.0;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressPoint = toModelPoint(e);
        e.consume();
    }

    /**
     * Moves by the drag what lies beyond the press point, then lets the subclass fit the
     * lifelines.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (pressPoint == null) {
            return;
        }
        Pnt2d start = pressPoint;
        pressPoint = null;
        Pnt2d end = toModelPoint(e);
        Vec2d delta = new Vec2d(end.getX() - start.getX(), end.getY() - start.getY());
        if (delta.getX() == 0.0 && delta.getY() == 0.0) {
            return;
        }
        Collection moving = collectMovingPresentations(start, delta);
        List others = new ArrayList(getDiagram().getPresentations());
        others.removeAll(moving);

        // The paths keep their bend points unless they move.
        Map points = new HashMap();
        for (Iterator it = getDiagram().getPresentations().iterator(); it.hasNext();) {
            Object each = it.next();
            if (each instanceof IPathPresentation) {
                points.put(each, ((IPathPresentation) each).getAllPoints());
            }
        }

        AdjustSpaceCommand command = createCommand();
        command.setDiagram(getDiagram());
        command.setOrigin(start);
        command.setMoveVector(delta);
        command.setPresentations(moving);
        command.setTargets(others);
        command.setPointsMap(points);
        command.setUpdated(true);
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "AdjustSpace", command,
                e.getModifiers()));

        adjustLifelineSpace(moving, collectMovingPresentations(end, delta), start, delta);
        e.consume();
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.RelationPointUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.SharedStyleCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.DiagramContext;

/**
 * One way of editing a relation by dragging one of its points or segments, chosen by
 * {@link RelationMode} for each press on a relation. The press finds the grabbed point or segment
 * of the target's relation; a subclass shows its rubber band in {@link #startMode()}, moves it
 * while dragging and turns it into a command on release.
 */
public class RelationStrategy extends DiagramMode {

    /** How far, in diagram units, a press may lie from a point or segment and still grab it. */
    private static final double HIT_DISTANCE = 5;

    /** The mask of the nodes a drop may land on. */
    private static final int HIT_MASK = 65;

    /** The node of the relation pressed, or null when no drag is going on. */
    protected DiagramContext target = null;

    /** The index of the grabbed point of the relation, or -1 when a segment (or nothing) is. */
    protected int handleIndex = -1;

    /** The index of the grabbed segment (from point i to i + 1), or -1 when a point is. */
    protected int segmentIndex = -1;

    /** The index of the relation's last point. */
    protected int lastIndex = -1;

    /** Where the press was, in diagram coordinates. */
    protected Pnt2d startPoint = new Pnt2d();

    /** Where the cursor is now, in diagram coordinates. */
    protected Pnt2d currentPoint = new Pnt2d();

    /**
     * How far the grabbed point (or the middle of the grabbed segment) lies from the press, so
     * that the grabbed part does not jump to the cursor.
     */
    protected double offsetX = 0;

    protected double offsetY = 0;

    /**
     * Sets the node of the relation the next press works on.
     */
    public void setTarget(DiagramContext target) {
        this.target = target;
    }

    /**
     * Finds the point or segment of the target's relation under the press and, when this
     * strategy accepts it, starts the rubber band.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (target == null) {
            return;
        }
        IBinaryRelationPresentation relation =
            (IBinaryRelationPresentation) ((PresentationHolder) target.getPresentationHolder())
                .getPresentation();
        startPoint = toModelPoint(e);
        currentPoint = new Pnt2d(startPoint);

        // The ends are grabbed where the line is drawn, at the borders of the boxes it joins.
        Pnt2d[] points = relation.getOuterPoints();
        if (points == null) {
            points = relation.getAllPoints();
        }
        lastIndex = points.length - 1;
        handleIndex = RelationPointUtil.indexOfPoint(startPoint, points);
        segmentIndex = handleIndex == -1 ? indexOfSegment(points, startPoint) : -1;
        if (handleIndex != -1) {
            offsetX = points[handleIndex].x - startPoint.x;
            offsetY = points[handleIndex].y - startPoint.y;
        } else if (segmentIndex != -1) {
            offsetX = (points[segmentIndex].x + points[segmentIndex + 1].x) / 2d - startPoint.x;
            offsetY = (points[segmentIndex].y + points[segmentIndex + 1].y) / 2d - startPoint.y;
        }

        if (!accepts(relation)) {
            reset();
            return;
        }
        startMode();
        e.consume();
    }

    /**
     * @return the index of the segment nearest to p within the hit distance, or -1
     */
    private static int indexOfSegment(Pnt2d[] points, Pnt2d p) {
        int found = -1;
        double distance = HIT_DISTANCE;
        for (int i = 0; i + 1 < points.length; i++) {
            double d = Line2D.ptSegDist(points[i].x, points[i].y,
                points[i + 1].x, points[i + 1].y, p.x, p.y);
            if (d <= distance) {
                distance = d;
                found = i;
            }
        }
        return found;
    }

    /**
     * @return whether this strategy edits the part of the relation the press grabbed: a grabbed
     *         point when {@link #canMoveSegment} allows it, any grabbed segment
     */
    protected boolean accepts(IBinaryRelationPresentation relation) {
        if (handleIndex != -1) {
            return canMoveSegment(relation);
        }
        return segmentIndex != -1;
    }

    /**
     * @return whether the grabbed point may be moved; every point may unless a subclass says
     *         otherwise
     */
    protected boolean canMoveSegment(IBinaryRelationPresentation relation) {
        return true;
    }

    /**
     * Shows the rubber band of the grabbed part. Subclasses build their figures here; the base
     * shows none.
     */
    protected void startMode() {
    }

    /**
     * Follows the cursor: keeps its position in {@link #currentPoint} and marks the drag going on.
     */
    protected void trackDrag(MouseEvent e) {
        currentPoint.x = coordinateConverter.toModelX(e.getX());
        currentPoint.y = coordinateConverter.toModelY(e.getY());
        dragging = true;
    }

    /**
     * Shows the drag: keeps the cursor in sight.
     */
    protected void drawDrag(MouseEvent e) {
        autoScroll(e);
    }

    /**
     * @return the mask of the nodes a drop may land on
     */
    protected int hitRange() {
        return HIT_MASK;
    }

    /**
     * @return whether the end of the relation may be joined to the picked presentation: it is a
     *         rectangle
     */
    protected boolean isRelationEndTarget(IBinaryRelationPresentation relation,
            IJomtPresentation pick) {
        return pick instanceof IRectPresentation;
    }

    /**
     * @return whether the source end of the relation is dropped onto the shared line of a group
     *         of its own kind (a generalization onto a generalization group, a containment onto a
     *         containment group) that it is not yet in
     */
    protected boolean isSharedStyleTarget(IBinaryRelationPresentation relation,
            IJomtPresentation pick) {
        if (handleIndex != 0) {
            return false;
        }
        if (relation instanceof IGeneralizationPresentation
                && pick instanceof IGeneralizationGroupPresentation) {
            return ((IGeneralizationPresentation) relation).getSharedGroup() != pick;
        }
        if (relation instanceof IContainmentPresentation
                && pick instanceof IContainmentGroupPresentation) {
            return ((IContainmentPresentation) relation).getSharedGroup() != pick;
        }
        return false;
    }

    /**
     * Puts the relation into the group whose shared line it was dropped onto (see
     * {@link #isSharedStyleTarget}).
     */
    protected void applyToTarget(MouseEvent e, IBinaryRelationPresentation relation,
            IJomtPresentation pick) {
        List relations = new ArrayList();
        SharedStyleCommand command = new SharedStyleCommand();
        if (pick instanceof IGeneralizationGroupPresentation) {
            relations.addAll(((IGeneralizationGroupPresentation) pick).getSharedPresentations());
            relations.add(relation);
            command.setGeneralizations(relations);
        } else if (pick instanceof IContainmentGroupPresentation) {
            relations.addAll(((IContainmentGroupPresentation) pick).getSharedPresentations());
            relations.add(relation);
            command.setContainments(relations);
        } else {
            return;
        }
        command.setDiagram(getDiagram());
        command.setShared(true);
        fireCommand(new CommandEvent(e.getSource(), e.getID(), "SharedStyle", command,
            e.getModifiers()));
    }

    /**
     * Ends the drag: forgets the target and the grabbed part and redraws the view without the
     * rubber band, which subclasses remove before calling this.
     */
    protected void reset() {
        target = null;
        handleIndex = -1;
        segmentIndex = -1;
        dragging = false;
        diagramView.refresh();
    }
}

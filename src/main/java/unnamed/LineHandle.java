package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The rubber band of a relation while one of its parts is dragged: copies of the relation's points
 * (its ends included) of which one point, one segment or the ends joined to a moving rectangle
 * follow the drag. The relation itself is left unchanged; a command applies the result.
 */
public class LineHandle extends StyledFigure {

    private final IBinaryRelationPresentation relation;

    /** The points of the relation when the handle was made. */
    private final Pnt2d[] originalPoints;

    /** The points as dragged so far. */
    private Pnt2d[] points;

    /** The index of the point that follows the drag, or -1. */
    private int pointIndex = -1;

    /** The index of the segment that follows the drag, or -1. */
    private int segmentIndex = -1;

    /** Whether the source end follows {@link #translate(Vec2d)}. */
    private boolean movesSource;

    /** Whether the target end follows {@link #translate(Vec2d)}. */
    private boolean movesTarget;

    /**
     * A handle over all the points of the relation, none of them grabbed yet.
     */
    public LineHandle(IBinaryRelationPresentation relation) {
        this.relation = relation;
        this.originalPoints = relation.getAllPoints();
        this.points = relation.getAllPoints();
        updateBounds();
    }

    /**
     * @return a handle whose point of the given index follows the drag
     */
    public static LineHandle forPoint(IBinaryRelationPresentation relation, int index) {
        LineHandle handle = new LineHandle(relation);
        handle.pointIndex = index;
        return handle;
    }

    /**
     * @return a handle whose segment from point index to point index + 1 follows the drag
     */
    public static LineHandle forSegment(IBinaryRelationPresentation relation, int index) {
        LineHandle handle = new LineHandle(relation);
        handle.segmentIndex = index;
        return handle;
    }

    /**
     * @return a handle whose ends joined to the rectangle follow {@link #translate(Vec2d)}, as
     *         when the rectangle is moved
     */
    public static LineHandle create(IBinaryRelationPresentation relation, IRectPresentation rect) {
        LineHandle handle = new LineHandle(relation);
        handle.movesSource = relation.getSourcePresentation() == rect;
        handle.movesTarget = relation.getTargetPresentation() == rect;
        return handle;
    }

    public IBinaryRelationPresentation getRelation() {
        return relation;
    }

    /**
     * @return copies of the points as dragged, the ends included
     */
    @Override
    public Pnt2d[] getPoints() {
        return copy(points, 0, points.length);
    }

    /**
     * @return copies of the points as dragged, without the ends
     */
    public Pnt2d[] getThroughPoints() {
        if (points.length < 2) {
            return new Pnt2d[0];
        }
        return copy(points, 1, points.length - 1);
    }

    /**
     * @return a copy of the end point the drag moved (the source end if both moved), or null
     *         when both ends are where they were
     */
    public Pnt2d getEndPoint() {
        int last = points.length - 1;
        if (!points[0].equals(originalPoints[0])) {
            return new Pnt2d(points[0]);
        }
        if (!points[last].equals(originalPoints[originalPoints.length - 1])) {
            return new Pnt2d(points[last]);
        }
        return null;
    }

    /**
     * @return a copy of the target end as dragged: where the line meets the shared line of its
     *         group
     */
    public Pnt2d getJunctionPoint() {
        return new Pnt2d(points[points.length - 1]);
    }

    /**
     * Moves the grabbed point to p. On a right-angle relation its neighbours follow, so that the
     * segments on both sides stay horizontal or vertical.
     */
    public void movePoint(Pnt2d p) {
        if (pointIndex < 0) {
            return;
        }
        if (relation.isRightAngleConstraint()) {
            alignNeighbour(pointIndex - 1, p);
            alignNeighbour(pointIndex + 1, p);
        }
        points[pointIndex] = new Pnt2d(p.x, p.y);
        updateBounds();
    }

    /**
     * Keeps the segment between the grabbed point and its neighbour of the given index as it was
     * (horizontal or vertical) when the grabbed point moves to p.
     */
    private void alignNeighbour(int neighbour, Pnt2d p) {
        if (neighbour < 0 || neighbour >= points.length) {
            return;
        }
        Pnt2d grabbed = originalPoints[pointIndex];
        Pnt2d other = originalPoints[neighbour];
        if (grabbed.x == other.x) {
            points[neighbour].x = p.x;
        } else if (grabbed.y == other.y) {
            points[neighbour].y = p.y;
        }
    }

    /**
     * Moves the grabbed segment across its own direction until it passes through p: a horizontal
     * segment moves up or down, a vertical one left or right, a slanted one along its normal. A
     * segment of a relation without right angles bends at p instead: a new point there joins the
     * segment's ends.
     */
    public void moveSegment(Pnt2d p) {
        if (segmentIndex < 0 || segmentIndex + 1 >= originalPoints.length) {
            return;
        }
        if (!relation.isRightAngleConstraint()) {
            List<Pnt2d> bent = new ArrayList<Pnt2d>(
                    Arrays.asList(copy(originalPoints, 0, originalPoints.length)));
            bent.add(segmentIndex + 1, new Pnt2d(p.x, p.y));
            points = bent.toArray(new Pnt2d[0]);
            updateBounds();
            return;
        }
        Pnt2d a = originalPoints[segmentIndex];
        Pnt2d b = originalPoints[segmentIndex + 1];
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double length = Math.hypot(dx, dy);
        double moveX;
        double moveY;
        if (length == 0) {
            moveX = p.x - a.x;
            moveY = p.y - a.y;
        } else {
            double nx = -dy / length;
            double ny = dx / length;
            double distance = (p.x - a.x) * nx + (p.y - a.y) * ny;
            moveX = distance * nx;
            moveY = distance * ny;
        }
        points[segmentIndex] = new Pnt2d(a.x + moveX, a.y + moveY);
        points[segmentIndex + 1] = new Pnt2d(b.x + moveX, b.y + moveY);
        updateBounds();
    }

    /**
     * Moves the ends joined to the rectangle given to {@link #create} by the vector.
     */
    public void translate(Vec2d v) {
        int last = points.length - 1;
        if (movesSource) {
            points[0] = new Pnt2d(points[0].x + v.x, points[0].y + v.y);
        }
        if (movesTarget) {
            points[last] = new Pnt2d(points[last].x + v.x, points[last].y + v.y);
        }
        updateBounds();
    }

    private void updateBounds() {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (Pnt2d p : points) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        if (points.length > 0) {
            setBounds(minX, minY, maxX - minX, maxY - minY);
        }
    }

    private static Pnt2d[] copy(Pnt2d[] source, int from, int to) {
        Pnt2d[] result = new Pnt2d[to - from];
        for (int i = from; i < to; i++) {
            result[i - from] = new Pnt2d(source[i]);
        }
        return result;
    }
}

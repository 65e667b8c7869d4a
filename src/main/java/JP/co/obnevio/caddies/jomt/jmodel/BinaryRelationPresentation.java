package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

/**
 * A path from a source presentation to a target presentation: a relation between two nodes. The
 * source is server 0, the target server 1, and the group of paths drawn as one bundle, when the
 * path belongs to one, server 3. Each end is anchored at ratios across and down the rectangle of
 * the presentation it joins; {@link #allPoints} runs from the source anchor through the bend
 * points to the target anchor, and the path as drawn ({@link #getOuterPoints()}) leaves each
 * rectangle where the path crosses its border. When a node moves, it tells the path, which lays
 * itself out again, so its ends follow the node.
 */
public class BinaryRelationPresentation extends PathPresentation
        implements IBinaryRelationPresentation {

    private static final long serialVersionUID = 1L;

    /** The server slot of the source. */
    public static final int SOURCE = 0;

    /** The server slot of the target. */
    public static final int TARGET = 1;

    /** The server slot of the group the path belongs to. */
    public static final int GROUP = 3;

    /** The half size of the rectangle taken for an end joined to a path. */
    private static final double PATH_END_SIZE = 2;

    protected double sourceEndX = 0.5;

    protected double sourceEndY = 0.5;

    protected double targetEndX = 0.5;

    protected double targetEndY = 0.5;

    /**
     * @return the point at the ratios across and down the rectangle
     */
    public static Pnt2d getPntOnRect(Rectangle2d rect, double x, double y) {
        return new Pnt2d(rect.x + rect.width * x, rect.y + rect.height * y);
    }

    /**
     * @return where the segment from a point inside the rectangle to another point leaves the
     *         rectangle; the other point itself when it lies inside too
     */
    protected static Pnt2d getCrossPoint(Rectangle2d rect, Pnt2d inside, Pnt2d toward) {
        double dx = toward.x - inside.x;
        double dy = toward.y - inside.y;
        double t = 1;
        if (dx > 0) {
            t = Math.min(t, (rect.getMaxX() - inside.x) / dx);
        } else if (dx < 0) {
            t = Math.min(t, (rect.getMinX() - inside.x) / dx);
        }
        if (dy > 0) {
            t = Math.min(t, (rect.getMaxY() - inside.y) / dy);
        } else if (dy < 0) {
            t = Math.min(t, (rect.getMinY() - inside.y) / dy);
        }
        t = Math.max(0, t);
        return new Pnt2d(inside.x + dx * t, inside.y + dy * t);
    }

    /**
     * @return the rectangle a path end joined to the presentation is anchored in: a rectangle's
     *         own, a small one at the middle of a path, else the area the presentation covers
     */
    protected static Rectangle2d getRectOf(IUPresentation presentation) {
        if (presentation instanceof IRectPresentation) {
            return ((IRectPresentation) presentation).getRect();
        }
        if (presentation instanceof IPathPresentation) {
            Pnt2d middle = ((IPathPresentation) presentation).getMiddlePnt();
            if (middle == null) {
                return null;
            }
            return new Rectangle2d(middle.x - PATH_END_SIZE, middle.y - PATH_END_SIZE,
                    2 * PATH_END_SIZE, 2 * PATH_END_SIZE);
        }
        if (presentation instanceof IJomtPresentation) {
            return ((IJomtPresentation) presentation).getBoundsRect();
        }
        return null;
    }

    @Override
    public IUPresentation getSourcePresentation() {
        return getServer(SOURCE);
    }

    @Override
    public void setSourcePresentation(IUPresentation source) {
        addServer(source, SOURCE);
        updatePoints();
    }

    @Override
    public IUPresentation getTargetPresentation() {
        return getServer(TARGET);
    }

    @Override
    public void setTargetPresentation(IUPresentation target) {
        addServer(target, TARGET);
        updatePoints();
    }

    @Override
    public Rectangle2d getSourceRect() {
        return getRectOf(getSourcePresentation());
    }

    @Override
    public Rectangle2d getTargetRect() {
        return getRectOf(getTargetPresentation());
    }

    @Override
    public double getSourceEndX() {
        return sourceEndX;
    }

    @Override
    public double getSourceEndY() {
        return sourceEndY;
    }

    @Override
    public double getTargetEndX() {
        return targetEndX;
    }

    @Override
    public double getTargetEndY() {
        return targetEndY;
    }

    @Override
    public void setSourceEnd(double x, double y) {
        if (sourceEndX == x && sourceEndY == y) {
            return;
        }
        modified();
        setChanged();
        sourceEndX = x;
        sourceEndY = y;
    }

    @Override
    public void setTargetEnd(double x, double y) {
        if (targetEndX == x && targetEndY == y) {
            return;
        }
        modified();
        setChanged();
        targetEndX = x;
        targetEndY = y;
    }

    @Override
    public Pnt2d getSourceEndPnt() {
        Rectangle2d rect = getSourceRect();
        return rect == null ? null : getPntOnRect(rect, sourceEndX, sourceEndY);
    }

    @Override
    public Pnt2d getTargetEndPnt() {
        Rectangle2d rect = getTargetRect();
        return rect == null ? null : getPntOnRect(rect, targetEndX, targetEndY);
    }

    /**
     * Lays the path out again: right angles when it is so constrained, the end anchors kept on
     * their rectangles, then every point from the source anchor through the bend points to the
     * target anchor, and the labels.
     */
    @Override
    public void updatePoints() {
        modified();
        setChanged();
        if (isRightAngleConstraint()) {
            updatePointsForRightAngle();
        }
        updateEndPoints();
        Pnt2d source = getSourceEndPnt();
        Pnt2d target = getTargetEndPnt();
        if (source == null || target == null) {
            allPoints = copyOf(points);
        } else {
            Pnt2d[] all = new Pnt2d[points.length + 2];
            all[0] = source;
            for (int i = 0; i < points.length; i++) {
                all[i + 1] = new Pnt2d(points[i]);
            }
            all[all.length - 1] = target;
            allPoints = all;
        }
        updateLabels();
    }

    /**
     * Keeps each end anchored on the rectangle it joins: ratios outside 0 to 1 are brought back
     * to the nearest side.
     */
    protected void updateEndPoints() {
        setSourceEnd(clamp(sourceEndX), clamp(sourceEndY));
        setTargetEnd(clamp(targetEndX), clamp(targetEndY));
    }

    private static double clamp(double ratio) {
        return Math.max(0, Math.min(1, ratio));
    }

    /**
     * Sets the bend points so that every segment runs across or down: from the source anchor the
     * segments turn alternately, starting across, and the last one meets the target anchor; a path
     * without bend points whose anchors are not in line gets one corner.
     */
    public void updatePointsForRightAngle() {
        Pnt2d source = getSourceEndPnt();
        Pnt2d target = getTargetEndPnt();
        if (source == null || target == null) {
            return;
        }
        Pnt2d[] bends = copyOf(points);
        if (bends.length == 0) {
            if (source.x == target.x || source.y == target.y) {
                return;
            }
            bends = new Pnt2d[] { new Pnt2d(target.x, source.y) };
        } else {
            Pnt2d previous = source;
            for (int i = 0; i < bends.length; i++) {
                if (i % 2 == 0) {
                    bends[i].y = previous.y;
                } else {
                    bends[i].x = previous.x;
                }
                previous = bends[i];
            }
            Pnt2d last = bends[bends.length - 1];
            if ((bends.length - 1) % 2 == 0) {
                last.x = target.x;
            } else {
                last.y = target.y;
            }
        }
        modified();
        setChanged();
        points = bends;
    }

    /**
     * @return the points of the path as drawn: {@link #getAllPoints()} with each end cut where
     *         the path leaves the rectangle it joins; null while an end joins nothing
     */
    @Override
    public Pnt2d[] getOuterPoints() {
        Rectangle2d sourceRect = getSourceRect();
        Rectangle2d targetRect = getTargetRect();
        if (sourceRect == null || targetRect == null || allPoints.length < 2) {
            return null;
        }
        Pnt2d[] outer = copyOf(allPoints);
        int last = outer.length - 1;
        Pnt2d sourceEnd = getCrossPoint(sourceRect, allPoints[0], allPoints[1]);
        Pnt2d targetEnd = getCrossPoint(targetRect, allPoints[last], allPoints[last - 1]);
        outer[0] = sourceEnd;
        outer[last] = targetEnd;
        return outer;
    }

    /**
     * A server reported a change: while both ends are joined, the path is laid out again and its
     * own observers are told.
     */
    @Override
    public void update(Observable observable, Object arg) {
        super.update(observable, arg);
        if (isValidPReference()) {
            updatePoints();
            notifyObservers(null);
        }
    }

    /**
     * @return whether both ends are joined
     */
    @Override
    public boolean isValidPReference() {
        return getSourcePresentation() != null && getTargetPresentation() != null;
    }

    @Override
    public boolean isRightAngleConstraint() {
        String shape = getStyleMapFromKey(LINE_SHAPE);
        return shape != null && shape.endsWith("_right_angle");
    }

    /**
     * Keeps the curve or straight shape and adds or drops the right angles; the path is laid out
     * again.
     */
    @Override
    public void setRightAngleConstraint(boolean rightAngle) {
        String shape = isCurve() ? "curve" : "line";
        addStyleMap(LINE_SHAPE, rightAngle ? shape + "_right_angle" : shape);
        updatePoints();
    }

    @Override
    public boolean isCurve() {
        String shape = getStyleMapFromKey(LINE_SHAPE);
        return shape != null && shape.startsWith("curve");
    }

    @Override
    public boolean isSelfRelation() {
        return getSourcePresentation() != null
                && getSourcePresentation() == getTargetPresentation();
    }

    @Override
    public ICompositeJomtPresentation getGroup() {
        IUPresentation group = getServer(GROUP);
        return group instanceof ICompositeJomtPresentation ? (ICompositeJomtPresentation) group
                : null;
    }

    /**
     * @return the point at the fraction of the path; on a curve, of the cubic curve from the first
     *         point to the last with the second and the second to last as control points
     */
    @Override
    public Pnt2d getPreferedPnt(double fraction) {
        Pnt2d[] path = getOuterPoints();
        if (path == null) {
            path = getAllPoints();
        }
        if (!isCurve() || path.length < 3) {
            return super.getPreferedPnt(fraction);
        }
        Pnt2d p1 = path[0];
        Pnt2d p2 = path[1];
        Pnt2d p3 = path[path.length - 2];
        Pnt2d p4 = path[path.length - 1];
        double t = fraction;
        double u = 1 - t;
        double a = u * u * u;
        double b = 3 * u * u * t;
        double c = 3 * u * t * t;
        double d = t * t * t;
        return new Pnt2d(a * p1.x + b * p2.x + c * p3.x + d * p4.x,
                a * p1.y + b * p2.y + c * p3.y + d * p4.y);
    }
}

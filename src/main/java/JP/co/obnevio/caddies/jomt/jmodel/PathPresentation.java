package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * A presentation drawn as a path through points, with a name label and labels for the model's
 * stereotypes and constraints. The bend points are kept in {@link #points}; {@link #allPoints}
 * holds every point of the path as {@link #updatePoints()} last laid it out. The labels are parts
 * of the path: they sit at their default places near the middle of the path, moved by their
 * local movements.
 */
public class PathPresentation extends JomtPresentation implements IPathPresentation {

    private static final long serialVersionUID = 1L;

    /** The style key of the line shape: line, line_right_angle, curve or curve_right_angle. */
    public static final String LINE_SHAPE = "line.shape";

    /** The style key of the line jumps over crossing lines. */
    public static final String LINE_JUMP = "line.jump";

    /** The gap between the name label and the labels above it. */
    protected static final double LABEL_GAP = 4.5;

    /** The bend points. */
    protected Pnt2d[] points = new Pnt2d[0];

    /** Every point of the path, as last laid out. */
    protected Pnt2d[] allPoints = new Pnt2d[0];

    protected ILabelPresentation namePresentation;

    protected List stereotypePresentations = new ArrayList();

    protected List constraintPresentations = new ArrayList();

    public PathPresentation() {
        namePresentation = new LabelPresentation();
        namePresentation.setCompositeParent(this);
    }

    /**
     * @return copies of the points; an empty array for null
     */
    static Pnt2d[] copyOf(Pnt2d[] source) {
        if (source == null) {
            return new Pnt2d[0];
        }
        Pnt2d[] copy = new Pnt2d[source.length];
        for (int i = 0; i < source.length; i++) {
            copy[i] = source[i] == null ? null : new Pnt2d(source[i]);
        }
        return copy;
    }

    @Override
    public Pnt2d[] getPoints() {
        return copyOf(points);
    }

    @Override
    public void setPoints(Pnt2d[] newPoints) {
        modified();
        setChanged();
        points = copyOf(newPoints);
        updatePoints();
    }

    @Override
    public Pnt2d[] getAllPoints() {
        return copyOf(allPoints);
    }

    /**
     * A path that joins nothing is drawn through all its points.
     */
    @Override
    public Pnt2d[] getOuterPoints() {
        return getAllPoints();
    }

    /**
     * Lays the path out again: every point of a plain path is a bend point; then the labels are
     * put at their places. Observers are told by the caller.
     */
    public void updatePoints() {
        modified();
        setChanged();
        allPoints = copyOf(points);
        updateLabels();
    }

    /**
     * Puts the name label and the stereotype labels at their default places, moved by their local
     * movements, with their texts and sizes brought up to date.
     */
    protected void updateLabels() {
        updateStereotypePresentations();
        Pnt2d namePnt = getDefaultNamePnt();
        if (namePnt == null) {
            return;
        }
        namePresentation.setLabel(getName());
        namePresentation.resize();
        namePresentation.setLocation(new Pnt2d(namePnt.x - namePresentation.getWidth() / 2.0,
                namePnt.y - namePresentation.getHeight() / 2.0));
        Pnt2d stereotypePnt = getDefaultStereotypePnt();
        if (stereotypePnt == null) {
            return;
        }
        double bottom = stereotypePnt.y;
        for (int i = stereotypePresentations.size() - 1; i >= 0; i--) {
            ILabelPresentation label = (ILabelPresentation) stereotypePresentations.get(i);
            label.setLocation(new Pnt2d(stereotypePnt.x - label.getWidth() / 2.0,
                    bottom - label.getHeight()));
            bottom -= label.getHeight();
        }
    }

    /**
     * Keeps one label for each stereotype of the model, "&lt;&lt;name&gt;&gt;", in the model's
     * order; labels of stereotypes the model no longer has are dropped.
     */
    protected void updateStereotypePresentations() {
        List stereotypes = model == null ? new ArrayList() : model.getStereotypes();
        List texts = new ArrayList();
        for (Object stereotype : stereotypes) {
            texts.add("<<" + ((UStereotype) stereotype).getNameString() + ">>");
        }
        List current = new ArrayList();
        for (Object label : stereotypePresentations) {
            current.add(((ILabelPresentation) label).getLabel());
        }
        if (current.equals(texts)) {
            return;
        }
        modified();
        setChanged();
        List labels = new ArrayList();
        for (Object text : texts) {
            ILabelPresentation label = null;
            for (Object old : stereotypePresentations) {
                if (((ILabelPresentation) old).getLabel().equals(text) && !labels.contains(old)) {
                    label = (ILabelPresentation) old;
                    break;
                }
            }
            if (label == null) {
                label = new LabelPresentation();
                label.setCompositeParent(this);
                label.setLabel((String) text);
                label.resize();
            }
            labels.add(label);
        }
        for (Object old : stereotypePresentations) {
            if (!labels.contains(old)) {
                ((ILabelPresentation) old).setCompositeParent(null);
            }
        }
        stereotypePresentations.clear();
        stereotypePresentations.addAll(labels);
    }

    /**
     * @return the point half way along the path as drawn
     */
    @Override
    public Pnt2d getMiddlePnt() {
        Pnt2d[] path = getOuterPoints();
        if (path == null) {
            path = getAllPoints();
        }
        if (path.length < 2) {
            return null;
        }
        return pointAlong(path, 0.5);
    }

    /**
     * @return the point at the fraction of the length of the path as drawn, or null when it has
     *         fewer than two points
     */
    @Override
    public Pnt2d getPreferedPnt(double fraction) {
        Pnt2d[] path = getOuterPoints();
        if (path == null) {
            path = getAllPoints();
        }
        if (path.length < 2) {
            return null;
        }
        return pointAlong(path, fraction);
    }

    /**
     * @return the point at the fraction of the length of the polyline
     */
    static Pnt2d pointAlong(Pnt2d[] path, double fraction) {
        double length = 0;
        for (int i = 0; i < path.length - 1; i++) {
            length += path[i].distance(path[i + 1]);
        }
        double rest = length * Math.max(0, Math.min(1, fraction));
        for (int i = 0; i < path.length - 1; i++) {
            double segment = path[i].distance(path[i + 1]);
            if (rest <= segment && segment > 0) {
                Pnt2d point = new Pnt2d();
                point.interpolate(path[i], path[i + 1], rest / segment);
                return point;
            }
            rest -= segment;
        }
        return new Pnt2d(path[path.length - 1]);
    }

    /**
     * @return the default center of the name label: the middle of the path
     */
    public Pnt2d getDefaultNamePnt() {
        return getMiddlePnt();
    }

    /**
     * @return the default bottom center of the stereotype labels: above the name label when it
     *         shows a name, else above the middle of the path
     */
    public Pnt2d getDefaultStereotypePnt() {
        Pnt2d point = getMiddlePnt();
        if (point == null) {
            return null;
        }
        if (namePresentation != null && namePresentation.getVisibility()
                && namePresentation.getLabel().length() > 0) {
            point.y = namePresentation.getMinY() - LABEL_GAP;
        } else {
            point.y -= LABEL_GAP;
        }
        return point;
    }

    @Override
    public ILabelPresentation getNamePresentation() {
        return namePresentation;
    }

    @Override
    public List getStereotypePresentations() {
        return stereotypePresentations;
    }

    @Override
    public List getConstraintPresentations() {
        return constraintPresentations;
    }

    /**
     * @return whether the stereotype labels are shown: they are to be shown and there are some
     */
    public boolean isShowStereotype() {
        return stereotypeVisibility && !stereotypePresentations.isEmpty();
    }

    /**
     * @return the font of the name label
     */
    public Font getNameFont() {
        return StyleSupport.getJFontWithAuto(this);
    }

    /**
     * @return a new list of the labels that are parts of this path: the name, the stereotypes and
     *         the constraints
     */
    public List getOwnedPresentations() {
        List owned = new ArrayList();
        if (namePresentation != null) {
            owned.add(namePresentation);
        }
        owned.addAll(stereotypePresentations);
        owned.addAll(constraintPresentations);
        return owned;
    }

    /**
     * Puts the labels back to their default places.
     */
    public void initPosition() {
        for (Object label : getOwnedPresentations()) {
            ((IRectPresentation) label).initPosition();
        }
        updateLabels();
    }

    /**
     * @return the area of the path as drawn and of its shown labels
     */
    @Override
    public Rectangle2d getBoundsRect() {
        Pnt2d[] path = getOuterPoints();
        if (path == null) {
            path = getAllPoints();
        }
        Rectangle2d bounds = null;
        for (Pnt2d point : path) {
            if (bounds == null) {
                bounds = new Rectangle2d(point.x, point.y, 0, 0);
            } else {
                bounds.add(point);
            }
        }
        if (bounds == null) {
            bounds = super.getBoundsRect();
        }
        List labels = new ArrayList();
        labels.add(namePresentation);
        if (isShowStereotype()) {
            labels.addAll(stereotypePresentations);
        }
        if (constraintVisibility) {
            labels.addAll(constraintPresentations);
        }
        for (Object label : labels) {
            ILabelPresentation shown = (ILabelPresentation) label;
            if (shown != null && shown.getVisibility() && shown.getLabel().length() > 0) {
                bounds.add(shown.getRect());
            }
        }
        return bounds;
    }

    /**
     * Moves every point of the path and its labels.
     */
    @Override
    public void move(Vec2d movement) {
        Pnt2d[] moved = copyOf(points);
        for (Pnt2d point : moved) {
            point.add(movement);
        }
        modified();
        setChanged();
        points = moved;
        super.move(movement);
        updatePoints();
    }

    /**
     * A path also takes a line shape, line jumps, a line type and a width.
     */
    @Override
    public boolean isSupportedStyleKey(String key) {
        return super.isSupportedStyleKey(key) || LINE_SHAPE.equals(key) || LINE_JUMP.equals(key)
                || LinePresentation.LINE_TYPE.equals(key) || LinePresentation.LINE_WIDTH.equals(key);
    }

    /**
     * Also puts the copies of the labels in place of the old ones.
     */
    @Override
    public void resetPReference(IUPresentation oldPresentation, IUPresentation newPresentation) {
        super.resetPReference(oldPresentation, newPresentation);
        if (namePresentation == oldPresentation && newPresentation instanceof ILabelPresentation) {
            namePresentation = (ILabelPresentation) newPresentation;
        }
        replaceIn(stereotypePresentations, oldPresentation, newPresentation);
        replaceIn(constraintPresentations, oldPresentation, newPresentation);
    }

    private static void replaceIn(List list, Object oldItem, Object newItem) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == oldItem) {
                list.set(i, newItem);
            }
        }
    }

    /**
     * A copy with copies of its points and of its labels.
     */
    @Override
    public Object clone() {
        PathPresentation copy = (PathPresentation) super.clone();
        copy.points = copyOf(points);
        copy.allPoints = copyOf(allPoints);
        copy.namePresentation = copyLabel(namePresentation, copy);
        copy.stereotypePresentations = new ArrayList();
        for (Object label : stereotypePresentations) {
            copy.stereotypePresentations.add(copyLabel((ILabelPresentation) label, copy));
        }
        copy.constraintPresentations = new ArrayList();
        for (Object label : constraintPresentations) {
            copy.constraintPresentations.add(copyLabel((ILabelPresentation) label, copy));
        }
        return copy;
    }

    private static ILabelPresentation copyLabel(ILabelPresentation label, PathPresentation owner) {
        if (label == null) {
            return null;
        }
        ILabelPresentation copy = (ILabelPresentation) label.clone();
        copy.setCompositeParent(owner);
        return copy;
    }
}

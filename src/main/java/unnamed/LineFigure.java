package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;

/**
 * A figure drawn as a line through points: a rubber band while a relation is drawn or edited, the
 * preview of a path, an outline of a relation's part. Its bounds follow its points.
 */
public class LineFigure extends StyledFigure {

    /** Whether lines are drawn with a shadow, for every line figure of the program. */
    private static boolean shadowEnabled;

    private Pnt2d[] points = new Pnt2d[0];

    /** The relation the figure stands for while it is edited, or null. */
    private IBinaryRelationPresentation relation;

    /** The group of relations (drawn as one bundle) the figure stands for, or null. */
    private ICompositeJomtPresentation group;

    /** The index of the preset colour the arrow head is filled with. */
    private byte fillColor;

    /** The kind of arrow head drawn at the end of the line (0 for none). */
    private int arrowStyle;

    /** The size of the arrow head. */
    private int arrowSize;

    /** How the segments are joined at the bends. */
    private byte joinStyle;

    /** The kind of handles shown on the points. */
    private int handleType;

    /** The size of the handles shown on the points. */
    private byte handleSize;

    /** The room left between the line's ends and what they join. */
    private int margin;

    /** The shape drawn along the points. */
    private byte figureType;

    public LineFigure() {
    }

    /**
     * A line through the given points.
     */
    public LineFigure(Pnt2d[] points) {
        setPoints(points);
    }

    /**
     * Turns the shadow of every line figure on or off.
     */
    public static void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    /**
     * @return the points of the line, in a new array holding the figure's own points (a caller
     *         may move them and hand the array back to {@link #setPoints(Pnt2d[])})
     */
    @Override
    public Pnt2d[] getPoints() {
        return points.clone();
    }

    /**
     * Lays the line through the given points and fits the bounds around them.
     */
    public void setPoints(Pnt2d[] points) {
        this.points = points.clone();
        updateBounds();
    }

    /**
     * Fits the bounds of the figure around its points.
     */
    protected void updateBounds() {
        if (points.length == 0) {
            setBounds(0, 0, 0, 0);
            return;
        }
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
        setBounds(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * @return the relation the figure stands for, or null
     */
    public IBinaryRelationPresentation getRelation() {
        return relation;
    }

    public void setRelation(IBinaryRelationPresentation relation) {
        this.relation = relation;
    }

    /**
     * Makes the figure stand for a group of relations drawn as one bundle.
     */
    public void setGroup(ICompositeJomtPresentation group) {
        this.group = group;
    }

    /**
     * Fills the arrow head with the preset colour of the given index.
     */
    public void setFillColor(byte fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Sets the kind of arrow head drawn at the end of the line (0 for none).
     */
    public void setArrowStyle(int arrowStyle) {
        this.arrowStyle = arrowStyle;
    }

    /**
     * Sets the size of the arrow head drawn at the end of the line.
     */
    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
    }

    public void setJoinStyle(byte joinStyle) {
        this.joinStyle = joinStyle;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public void setHandleSize(byte handleSize) {
        this.handleSize = handleSize;
    }

    /**
     * Leaves the given room between the line's ends and what they join.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setFigureType(byte figureType) {
        this.figureType = figureType;
    }
}

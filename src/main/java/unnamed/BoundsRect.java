package unnamed;

import java.awt.Shape;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

/**
 * A rectangle figure on the canvas: the bounds being dragged or resized, a highlight over a node,
 * a rubber band.
 */
public class BoundsRect extends StyledFigure {

    /** The shape drawn in the bounds (rectangle, oval, ...). */
    private byte figureType;

    /** The kind of handles shown on the corners. */
    private byte handleType;

    /** True while the rectangle floats above the nodes instead of lying among them. */
    private boolean floating;

    public BoundsRect() {
    }

    public BoundsRect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public BoundsRect(Rectangle2d rect) {
        super(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void setFigureType(byte figureType) {
        this.figureType = figureType;
    }

    public void setHandleType(byte handleType) {
        this.handleType = handleType;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    /**
     * @param index the index of the shape; a bounds rectangle has one, index 0
     * @return the rectangle of the figure
     */
    public Shape getShape(int index) {
        if (index != 0) {
            throw new IndexOutOfBoundsException("index: " + index);
        }
        return new Rectangle2d(getX(), getY(), getWidth(), getHeight());
    }
}

package unnamed;

/**
 * A figure drawn in a rectangle of its own size, such as the oval previewed while an oval
 * element is created, moved or resized.
 */
public class SizedShape extends StyledFigure {

    /** The shape drawn in the rectangle (rectangle, oval, ...). */
    private byte figureType;

    /** The kind of handles shown on the corners. */
    private byte handleType;

    public SizedShape() {
    }

    public SizedShape(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public void setFigureType(byte figureType) {
        this.figureType = figureType;
    }

    public byte getFigureType() {
        return figureType;
    }

    public void setHandleType(byte handleType) {
        this.handleType = handleType;
    }

    public byte getHandleType() {
        return handleType;
    }

    /**
     * Changes the width and keeps the location and height.
     */
    public void setWidth(double width) {
        setBounds(getX(), getY(), width, getHeight());
    }

    /**
     * Changes the height and keeps the location and width.
     */
    public void setHeight(double height) {
        setBounds(getX(), getY(), getWidth(), height);
    }
}

package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A line figure with an arrow head, such as the preview of a message arrow.
 */
public class ArrowFigure extends LineFigure {

    /** The kind of head drawn at the start of the line (0 for none). */
    private int startArrowStyle;

    public ArrowFigure() {
    }

    /**
     * Sets the kind of head drawn at one end of the arrow: index 0 is the start of the line,
     * index 1 its end.
     */
    public void setValue(int index, int style) {
        if (index == 0) {
            startArrowStyle = style;
        } else {
            setArrowStyle(style);
        }
    }

    /**
     * An arrow through the points, drawn in the preset colours of the given indexes (see
     * {@link #setColors(int, int)}).
     */
    public ArrowFigure(Pnt2d[] points, int lineColor, int fillColor) {
        super(points);
        setColors(lineColor, fillColor);
    }

    /**
     * Draws the line in the preset colour of the first index and fills the arrow head with the
     * preset colour of the second.
     */
    public void setColors(int lineColor, int fillColor) {
        setColor((byte) lineColor);
        setFillColor((byte) fillColor);
    }
}

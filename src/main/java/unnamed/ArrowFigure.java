package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A line figure with an arrow head, such as the preview of a message arrow.
 */
public class ArrowFigure extends LineFigure {

    public ArrowFigure() {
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

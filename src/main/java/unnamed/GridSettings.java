package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Color;

/**
 * Grid of one diagram view: whether it is shown, its spacing, colour and the area it covers.
 */
public class GridSettings {

    private boolean visible;

    private double intervalX;

    private double intervalY;

    private Color color;

    private Rectangle2d bounds;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Horizontal spacing of the grid lines, in diagram units. */
    public double getIntervalX() {
        return intervalX;
    }

    public void setIntervalX(double intervalX) {
        this.intervalX = intervalX;
    }

    /** Vertical spacing of the grid lines, in diagram units. */
    public double getIntervalY() {
        return intervalY;
    }

    public void setIntervalY(double intervalY) {
        this.intervalY = intervalY;
    }

    public Color getColor() {
        return color;
    }

    /**
     * @param color the colour the grid is drawn in, or null for none
     */
    public void setColor(ColorValue color) {
        this.color = color == null ? null : color.getColor();
    }

    /** The diagram area the grid covers. */
    public Rectangle2d getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2d bounds) {
        this.bounds = bounds;
    }
}

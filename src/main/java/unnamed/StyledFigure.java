package unnamed;

import java.awt.Color;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jviewElement.TooltipElement;

/**
 * A node drawn as a figure with a style: line style and width, fill style, a colour (an explicit
 * one, or else one of the preset colours by index), a paint and an opacity.
 */
public class StyledFigure extends TooltipElement {

    /** Whether figures are drawn with a shadow, for every styled figure of the program. */
    private static boolean shadowEnabled;

    private int lineStyle;

    private int lineWidth = 1;

    private byte fillStyle;

    /** The explicit colour, or null to use the preset colour. */
    private Color color;

    /** The index of the preset colour (IconButton.colorPresets) used without an explicit colour. */
    private byte colorIndex;

    private ColorPaint paint;

    private float alpha = 1f;

    public StyledFigure() {
    }

    /**
     * Turns the shadow of every styled figure on or off.
     */
    public static void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
    }

    public StyledFigure(double x, double y, double width, double height) {
        setBounds(x, y, width, height);
    }

    /**
     * @return the corners of the figure's rectangle in the order of the resize handles: upper
     *         left, lower left, lower right, upper right (each opposite the one two further on)
     */
    public Pnt2d[] getPoints() {
        double x = getX();
        double y = getY();
        return new Pnt2d[] {
            new Pnt2d(x, y),
            new Pnt2d(x, y + getHeight()),
            new Pnt2d(x + getWidth(), y + getHeight()),
            new Pnt2d(x + getWidth(), y)
        };
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setFillStyle(byte fillStyle) {
        this.fillStyle = fillStyle;
    }

    /**
     * @return the explicit colour, or null when the figure uses a preset colour
     */
    public Color getColor() {
        return color;
    }

    /**
     * Gives the figure an explicit colour.
     */
    public void setColor(ColorValue color) {
        this.color = color.getColor();
    }

    /**
     * Gives the figure the preset colour of the given index and drops its explicit colour.
     */
    public void setColor(byte colorIndex) {
        this.colorIndex = colorIndex;
        this.color = null;
    }

    /**
     * @return the index of the preset colour
     */
    public byte getColorIndex() {
        return colorIndex;
    }

    public void setPaint(ColorPaint paint) {
        this.paint = paint;
    }

    /**
     * Sets the figure's opacity to the given one, kept within 0 (transparent) and 1 (opaque).
     *
     * @return the opacity the figure now has
     */
    public float applyAlpha(float alpha) {
        this.alpha = Math.max(0f, Math.min(1f, alpha));
        return this.alpha;
    }
}

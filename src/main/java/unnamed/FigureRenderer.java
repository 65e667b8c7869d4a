package unnamed;

import java.awt.Graphics2D;

/**
 * Draws figures into the graphics it is given, in the style set last.
 */
public class FigureRenderer {

    /** The graphics figures are drawn into. */
    private final GraphicsAdapter graphics;

    /** The style figures are drawn in, or null to keep the graphics' own colour. */
    private PaintStyle style;

    /**
     * @param graphics the graphics figures are drawn into
     */
    public FigureRenderer(GraphicsAdapter graphics) {
        this.graphics = graphics;
    }

    /**
     * Sets the style the following figures are drawn in.
     */
    public void setStyle(PaintStyle style) {
        this.style = style;
    }

    /**
     * @return the graphics to draw a figure into, set to the renderer's style
     */
    public Graphics2D getGraphics() {
        Graphics2D g = graphics.getGraphics();
        if (style != null && style.getColor() != null) {
            g.setColor(style.getColor());
        }
        return g;
    }
}

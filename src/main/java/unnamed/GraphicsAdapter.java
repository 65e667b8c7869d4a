package unnamed;

import java.awt.Graphics2D;

/**
 * The graphics a canvas or a figure draws into when it is painted outside the screen (an image,
 * an SVG or EMF document): it hands the drawing on to the Java 2D graphics it wraps.
 */
public class GraphicsAdapter {

    /** The graphics drawn into. */
    private final Graphics2D graphics;

    /**
     * @param graphics the graphics drawn into
     */
    public GraphicsAdapter(Graphics2D graphics) {
        this.graphics = graphics;
    }

    /**
     * @return the graphics drawn into
     */
    public Graphics2D getGraphics() {
        return graphics;
    }
}

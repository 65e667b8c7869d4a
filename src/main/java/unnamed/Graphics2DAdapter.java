package unnamed;

import java.awt.Graphics2D;

/**
 * The graphics of an image export: a {@link GraphicsAdapter} over the export's Java 2D graphics.
 */
public class Graphics2DAdapter extends GraphicsAdapter {

    /**
     * @param graphics the export's graphics drawn into
     */
    public Graphics2DAdapter(Graphics2D graphics) {
        super(graphics);
    }
}

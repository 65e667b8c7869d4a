package unnamed;

/**
 * A figure that shows an image at the origin of the drawing.
 */
public class IconFigure {

    /** The image shown. */
    private final IconImage image;

    /**
     * @param image the image shown
     */
    public IconFigure(IconImage image) {
        this.image = image;
    }

    /**
     * Draws the image at the origin of the renderer's graphics, at its own size.
     */
    public void draw(FigureRenderer renderer) {
        renderer.getGraphics().drawImage(image.getImageIcon().getImage(), 0, 0, null);
    }
}

package unnamed;

/**
 * The canvas of an editor, shown by a Swing canvas component.
 */
public class SwingCanvas extends CanvasSource {

    /** The Swing canvas that shows it. */
    private final BasicCanvas canvas;

    public SwingCanvas(BasicCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * @return the Swing canvas that shows it
     */
    public BasicCanvas getComponent() {
        return canvas;
    }
}

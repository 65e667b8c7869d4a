package unnamed;

public class SwingCanvas extends CanvasSource {
}

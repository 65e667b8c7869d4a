package unnamed;

public class CanvasCamera {
}

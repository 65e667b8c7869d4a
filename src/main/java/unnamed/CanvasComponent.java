package unnamed;

public class CanvasComponent {
}

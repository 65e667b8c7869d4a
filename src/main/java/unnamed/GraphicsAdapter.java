package unnamed;

public class GraphicsAdapter {
}

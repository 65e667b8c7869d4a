package unnamed;

public class BoundsRect extends DiagramContext {
}

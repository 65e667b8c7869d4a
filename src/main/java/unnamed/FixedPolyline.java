package unnamed;

public class FixedPolyline extends DiagramContext {
}

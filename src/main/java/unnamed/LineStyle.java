package unnamed;

public class LineStyle extends DiagramContext {
}

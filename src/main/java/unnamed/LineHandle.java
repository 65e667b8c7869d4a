package unnamed;

public class LineHandle extends DiagramContext {
}

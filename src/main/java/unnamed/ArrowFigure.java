package unnamed;

public class ArrowFigure extends DiagramContext {
}

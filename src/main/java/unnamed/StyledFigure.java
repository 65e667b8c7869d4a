package unnamed;

public class StyledFigure extends DiagramContext {
}

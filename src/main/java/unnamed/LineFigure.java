package unnamed;

public class LineFigure extends DiagramContext {
}

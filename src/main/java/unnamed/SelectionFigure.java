package unnamed;

public class SelectionFigure {
}

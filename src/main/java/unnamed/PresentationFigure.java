package unnamed;

public class PresentationFigure {
}

package unnamed;

public class FigureRenderer {
}

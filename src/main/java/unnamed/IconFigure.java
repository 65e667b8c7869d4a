package unnamed;

public class IconFigure {
}

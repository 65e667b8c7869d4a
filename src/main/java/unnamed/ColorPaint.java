package unnamed;

public class ColorPaint {
}

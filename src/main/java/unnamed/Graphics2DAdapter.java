package unnamed;

public class Graphics2DAdapter {
}

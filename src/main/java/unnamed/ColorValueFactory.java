package unnamed;

public class ColorValueFactory {
}

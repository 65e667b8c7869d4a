package unnamed;

public class SizedShape {
}

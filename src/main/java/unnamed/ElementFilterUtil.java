package unnamed;

public class ElementFilterUtil {
}

package unnamed;

public class DiagramTypeUtil {
}

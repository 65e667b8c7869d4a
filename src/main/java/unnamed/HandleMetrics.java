package unnamed;

public class HandleMetrics {
}

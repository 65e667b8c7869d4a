package unnamed;

/**
 * The size of the handles drawn on a selected figure, in diagram units; a handle is centred on
 * the point it stands for.
 */
public class HandleMetrics {

    private static final double HANDLE_WIDTH = 6;

    private static final double HANDLE_HEIGHT = 6;

    private HandleMetrics() {
    }

    public static double getHandleWidth() {
        return HANDLE_WIDTH;
    }

    public static double getHandleHeight() {
        return HANDLE_HEIGHT;
    }
}

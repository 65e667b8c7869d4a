package JP.co.obnevio.caddies.jomt.jutil;

/**
 * Tells whether a feature (attribute, operation, ...) is being dragged in a diagram.
 */
public class MoveState {

    private static volatile boolean moving = false;

    private MoveState() {
    }

    /**
     * @param moving true when a move starts, false once it has ended or was cancelled
     */
    public static void setMoving(boolean moving) {
        MoveState.moving = moving;
    }
}

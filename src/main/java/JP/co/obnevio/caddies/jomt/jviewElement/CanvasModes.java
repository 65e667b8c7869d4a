package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * The names of the modes a diagram canvas hands its events to.
 */
public class CanvasModes {

    /**
     * The mode a canvas starts in: resizing, moving, reshaping lines, selecting and the popup
     * menu, each taking the gestures it is for.
     */
    public static final String DEFAULT_MODE = "DefaultMode";
}

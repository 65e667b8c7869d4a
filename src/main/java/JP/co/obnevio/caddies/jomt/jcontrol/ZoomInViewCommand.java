package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Zooms the diagram view in front in by one step.
 */
public class ZoomInViewCommand extends ZoomViewCommand {

    @Override
    protected double nextScale(double scale) {
        return scale * STEP;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Zooms the diagram view in front out by one step.
 */
public class ZoomOutViewCommand extends ZoomViewCommand {

    @Override
    protected double nextScale(double scale) {
        return scale / STEP;
    }
}

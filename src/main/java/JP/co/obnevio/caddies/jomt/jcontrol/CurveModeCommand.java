package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The line-style button "CurveMode": the lines drawn on the current diagram view from now on are
 * curved.
 */
public class CurveModeCommand extends LineModeCommand {

    @Override
    protected String getLineShape() {
        return "curve";
    }
}

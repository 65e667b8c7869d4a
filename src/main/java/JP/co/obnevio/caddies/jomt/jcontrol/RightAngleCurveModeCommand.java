package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The line-style button "RightAngleCurveMode": the lines drawn on the current diagram view from now on are
 * right-angled curves.
 */
public class RightAngleCurveModeCommand extends LineModeCommand {

    @Override
    protected String getLineShape() {
        return "curve_right_angle";
    }
}

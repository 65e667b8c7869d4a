package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * The line-style button "RightAngleLineMode": the lines drawn on the current diagram view from now on are
 * right-angled.
 */
public class RightAngleLineModeCommand extends LineModeCommand {

    @Override
    protected String getLineShape() {
        return "line_right_angle";
    }
}

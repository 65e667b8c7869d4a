package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;

/**
 * Sets the shape of the selected lines: the argument string is "line", "line_right_angle",
 * "curve" or "curve_right_angle"; a relation line is laid out again in its new shape (see
 * {@link SetStyleCommand}).
 */
public class SetLineShapeCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return PathPresentation.LINE_SHAPE;
    }

    @Override
    protected void styleChanged(IJomtPresentation presentation, String value) {
        if (presentation instanceof IBinaryRelationPresentation) {
            ((IBinaryRelationPresentation) presentation).setRightAngleConstraint(
                    value.endsWith("_right_angle"));
        }
    }
}

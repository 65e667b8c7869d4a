package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;

import java.util.List;

/**
 * Makes the selected lines jump over the lines they cross, or not: the argument string "true" or
 * "false" sets it; without one the check item turns it to the opposite of the presentation the
 * menu was opened on (a line without its own value jumps) (see {@link SetStyleCommand}).
 */
public class SetLineJumpCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return PathPresentation.LINE_JUMP;
    }

    @Override
    protected String getValue(List<IJomtPresentation> targets) {
        if (argumentString != null) {
            return argumentString;
        }
        String value = targets.get(0).getStyleMapFromKey(getKey());
        return String.valueOf(value != null && !Boolean.parseBoolean(value));
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;

/**
 * Sets how the selected lines are stroked: the argument string is "line", "dash1", "dash2" or
 * "dash3" (see {@link SetStyleCommand}).
 */
public class SetLineTypeCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return LinePresentation.LINE_TYPE;
    }
}

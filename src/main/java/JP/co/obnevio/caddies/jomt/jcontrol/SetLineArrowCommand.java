package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;

/**
 * Sets the arrow heads of the selected lines: the argument string is "noarrow", "startarrow",
 * "endarrow" or "botharrow" (see {@link SetStyleCommand}).
 */
public class SetLineArrowCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return LinePresentation.LINE_ARROW_TYPE;
    }
}

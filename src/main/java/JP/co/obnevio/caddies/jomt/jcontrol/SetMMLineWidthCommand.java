package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;

/**
 * Sets the width of the lines (or borders) of the selected presentations: the argument string is
 * the width, from 1 (see {@link SetStyleCommand}).
 */
public class SetMMLineWidthCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return LinePresentation.LINE_WIDTH;
    }
}

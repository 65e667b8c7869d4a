package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;

/**
 * Sets the shape of the selected mind-map boundaries: the argument string is "cloud",
 * "straightLine" or "roundedLine" (see {@link SetStyleCommand}).
 */
public class SetMMBoundaryStyleCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return MindMapUtil.BOUNDARY_STYLE;
    }
}

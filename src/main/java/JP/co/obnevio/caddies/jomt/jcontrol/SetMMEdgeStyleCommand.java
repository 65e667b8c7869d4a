package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;

/**
 * Sets the shape of the selected mind-map edges: the argument string is "linear", "bezier",
 * "sharpLinear" or "sharpBezier" (see {@link SetStyleCommand}).
 */
public class SetMMEdgeStyleCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return MindMapUtil.EDGE_STYLE;
    }
}

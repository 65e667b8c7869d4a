package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtil;

/**
 * Sets the shape of the selected mind-map topics: the argument string is "line" (the text over a
 * line) or "rounded_rectangle" (see {@link SetStyleCommand}).
 */
public class SetMMTopicStyleCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return MindMapUtil.TOPIC_STYLE;
    }
}

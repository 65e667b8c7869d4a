package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;

/**
 * Sets the shape of the selected rectangles: the argument string "round" rounds their corners,
 * the empty one makes them plain again (see {@link SetStyleCommand}).
 */
public class SetRectTypeCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return StyleSupport.RECT_TYPE;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;

/**
 * Sets the frame of the selected texts: the argument string is "border_none" or "border_rect"
 * (see {@link SetStyleCommand}).
 */
public class SetTextStyleCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return StyleSupport.SHAPE;
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;

/**
 * Sets the opacity of the bodies of the selected presentations: the argument string is the
 * opacity, from 0.1 to 0.9 (see {@link SetStyleCommand}).
 */
public class SetAlphaCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return StyleSupport.FILL_ALPHA;
    }
}

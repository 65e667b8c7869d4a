package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;

import java.util.List;

/**
 * Fills the bodies of the selected presentations with their colors, or stops filling them: the
 * check item is checked while the presentation the menu was opened on is filled, so a click turns
 * it to the opposite of that presentation's (see {@link SetStyleCommand}).
 */
public class SetDisplayBodyColorCommand extends SetStyleCommand {

    @Override
    protected String getKey() {
        return StyleSupport.FILL_FILLED;
    }

    @Override
    protected String getValue(List<IJomtPresentation> targets) {
        return String.valueOf(!StyleSupport.isFilledColorWithAuto(targets.get(0)));
    }
}

package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A presentation of an action state: a rounded rectangle around its name.
 */
public class ActionStatePresentation extends SimpleStatePresentation implements IActionStatePresentation {

    private static final long serialVersionUID = 1L;

    /**
     * Only action states.
     */
    @Override
    public boolean isValidModel(UModelElement element) {
        return element instanceof UActionState && super.isValidModel(element);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * Sets the border of the selected texts (the popup items "SetTextStyle%border_none" and
 * "SetTextStyle%border_rect"): the argument is the shape kept in their "shape" style.
 */
public class SetTextStyleCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (argumentString == null) {
            return;
        }
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            if (presentation instanceof IStyleMapOwner) {
                StyleSupport.setValueWithSetChanged((IStyleMapOwner) presentation, StyleSupport.SHAPE,
                        argumentString);
            }
        }
    }
}

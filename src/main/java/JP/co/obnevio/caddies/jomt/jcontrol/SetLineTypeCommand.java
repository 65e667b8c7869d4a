package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import unnamed.AbstractCommand;

/**
 * Sets the line type of the selected presentations (the popup items "SetLineType%line",
 * "%dash1", "%dash2", "%dash3"): the argument is the type kept in their "line.type" style.
 */
public class SetLineTypeCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (argumentString == null) {
            return;
        }
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            if (presentation instanceof IStyleMapOwner) {
                StyleSupport.setValueWithSetChanged((IStyleMapOwner) presentation, LinePresentation.LINE_TYPE,
                        argumentString);
            }
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the template parameters one a line (shown: one a line; hidden: all on one line) of the selected classifier boxes (the popup item "SetTemplateParameterMuiltiline").
 */
public class SetTemplateParameterMuiltilineCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetTemplateParameterMuiltilineCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IClassifierPresentation) presentation).isTemplateParameterMultiline();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ((IClassifierPresentation) presentation).setTemplateParameterMultiline(shown);
    }
}

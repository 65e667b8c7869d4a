package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the name labels of the selected relations (associations, mind-map links, the
 * guards of flowchart lines; the popup item "SetNameVisible").
 */
public class SetNameVisibleCommand extends SetPresentationFlagCommand {

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IBinaryRelationPresentation
                && ((IBinaryRelationPresentation) presentation).getNamePresentation() != null;
    }

    @Override
    protected boolean isShown(IUPresentation presentation) {
        return ((IBinaryRelationPresentation) presentation).getNamePresentation().getVisibility();
    }

    @Override
    protected void setShown(IUPresentation presentation, boolean shown) {
        ILabelPresentation name = ((IBinaryRelationPresentation) presentation).getNamePresentation();
        name.setVisibility(shown);
    }
}

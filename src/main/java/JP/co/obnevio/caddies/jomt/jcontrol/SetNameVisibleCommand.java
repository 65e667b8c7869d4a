/*
 * Shows or hides the name label of binary relation presentations. The switch lives on the label
 * presentation, not on the relation itself.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the name labels of the selected relations (associations, mind-map links, the
 * guards of flowchart lines; the popup item "SetNameVisible").
 */
public class SetNameVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetNameVisibleCommand() {
        super(IUPresentation.class);
    }

    /**
     * A relation without a name label is not a target. That is what lets getFlag and setFlag
     * dereference getNamePresentation without a null check.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IBinaryRelationPresentation
                && ((IBinaryRelationPresentation) presentation).getNamePresentation() != null;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        return ((IBinaryRelationPresentation) presentation).getNamePresentation().getVisibility();
    }

    /**
     * Fetches the label again instead of keeping it, so it changes whichever label the relation
     * holds at the time of the call.
     */
    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        ILabelPresentation name = ((IBinaryRelationPresentation) presentation).getNamePresentation();
        name.setVisibility(shown);
    }
}

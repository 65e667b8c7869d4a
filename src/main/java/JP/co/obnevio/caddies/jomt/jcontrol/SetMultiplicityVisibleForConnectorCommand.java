/*
 * Shows or hides end multiplicities on association and connector presentations through the
 * presentation's multiplicity visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;

/**
 * Shows or hides the end multiplicities of the selected associations and connectors. (see {@link SetPresentationFlagCommand}).
 */
public class SetMultiplicityVisibleForConnectorCommand extends SetPresentationFlagCommand<IAssociationPresentation> {

    /**
     * The class token matches the type argument, so getFlag and setFlag receive association
     * presentations without casts.
     */
    public SetMultiplicityVisibleForConnectorCommand() {
        super(IAssociationPresentation.class);
    }

    @Override
    protected boolean getFlag(IAssociationPresentation presentation) {
        return presentation.getMultiplicityVisibility();
    }

    /**
     * Writes the same property that getFlag reads.
     */
    @Override
    protected void setFlag(EntityStore store, IAssociationPresentation presentation, boolean flag) {
        presentation.setMultiplicityVisibility(flag);
    }
}

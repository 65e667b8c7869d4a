package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;

/**
 * Shows or hides the multiplicities of the ends of the selected ER relationships (see {@link SetPresentationFlagCommand}).
 */
public class SetERRelationshipRoleMultiVisibleCommand extends SetPresentationFlagCommand<IERRelationshipPresentation> {

    public SetERRelationshipRoleMultiVisibleCommand() {
        super(IERRelationshipPresentation.class);
    }

    @Override
    protected boolean getFlag(IERRelationshipPresentation presentation) {
        return presentation.getMultiplicityVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IERRelationshipPresentation presentation, boolean flag) {
        presentation.setMultiplicityVisibility(flag);
    }
}

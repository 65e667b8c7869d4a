package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;

/**
 * Shows or hides the role names of the ends of the selected ER relationships (see {@link SetPresentationFlagCommand}).
 */
public class SetERRelationshipRoleNameVisibleCommand extends SetPresentationFlagCommand<IERRelationshipPresentation> {

    public SetERRelationshipRoleNameVisibleCommand() {
        super(IERRelationshipPresentation.class);
    }

    @Override
    protected boolean getFlag(IERRelationshipPresentation presentation) {
        return presentation.getRoleNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IERRelationshipPresentation presentation, boolean flag) {
        presentation.setRoleNameVisibility(flag);
    }
}

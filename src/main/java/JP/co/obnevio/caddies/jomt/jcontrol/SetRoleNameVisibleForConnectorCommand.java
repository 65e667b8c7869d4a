package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;

/**
 * Shows or hides the role names of the ends of the selected connectors. (see {@link SetPresentationFlagCommand}).
 */
public class SetRoleNameVisibleForConnectorCommand extends SetPresentationFlagCommand<IConnectorPresentation> {

    public SetRoleNameVisibleForConnectorCommand() {
        super(IConnectorPresentation.class);
    }

    @Override
    protected boolean getFlag(IConnectorPresentation presentation) {
        return presentation.getRoleNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IConnectorPresentation presentation, boolean flag) {
        presentation.setRoleNameVisibility(flag);
    }
}

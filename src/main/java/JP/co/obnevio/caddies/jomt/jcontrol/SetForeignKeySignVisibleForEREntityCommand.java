package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

/**
 * Shows or hides the foreign key sign "(FK)" of the attributes of the selected ER entities (see {@link SetPresentationFlagCommand}).
 */
public class SetForeignKeySignVisibleForEREntityCommand extends SetPresentationFlagCommand<IEREntityPresentation> {

    public SetForeignKeySignVisibleForEREntityCommand() {
        super(IEREntityPresentation.class);
    }

    @Override
    protected boolean getFlag(IEREntityPresentation presentation) {
        return presentation.getForeignKeySignVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IEREntityPresentation presentation, boolean flag) {
        presentation.setForeignKeySignVisibility(flag);
    }
}

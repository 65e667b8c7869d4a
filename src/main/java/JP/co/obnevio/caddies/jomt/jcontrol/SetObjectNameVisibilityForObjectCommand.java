/*
 * Shows or hides the instance name of instance specification presentations through their instance
 * name visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;

/**
 * Shows or hides the names of the selected instance specifications. (see {@link SetPresentationFlagCommand}).
 */
public class SetObjectNameVisibilityForObjectCommand extends SetPresentationFlagCommand<IObjectClassPresentation> {

    public SetObjectNameVisibilityForObjectCommand() {
        super(IObjectClassPresentation.class);
    }

    /**
     * The type token fixes the presentation type, so the getter and setter below need no cast.
     */
    @Override
    protected boolean getFlag(IObjectClassPresentation presentation) {
        return presentation.getInstanceNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IObjectClassPresentation presentation, boolean flag) {
        presentation.setInstanceNameVisibility(flag);
    }
}

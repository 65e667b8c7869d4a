/*
 * Shows or hides the instance name of node instance presentations, read and written through the
 * instance name visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;

/**
 * Shows or hides the names of the selected node instances. (see {@link SetPresentationFlagCommand}).
 */
public class SetNodeInstanceNameVisibilityCommand extends SetPresentationFlagCommand<INodeInstancePresentation> {

    public SetNodeInstanceNameVisibilityCommand() {
        super(INodeInstancePresentation.class);
    }

    /**
     * Reads only the instance name switch; the type part has its own command built on instance
     * type visibility.
     */
    @Override
    protected boolean getFlag(INodeInstancePresentation presentation) {
        return presentation.getInstanceNameVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, INodeInstancePresentation presentation, boolean flag) {
        presentation.setInstanceNameVisibility(flag);
    }
}

/*
 * Shows or hides the " : Node" type part of node instance presentations through the instance type
 * visibility property.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;

/**
 * Shows or hides the types (" : Node") of the selected node instances. (see {@link SetPresentationFlagCommand}).
 */
public class SetNodeInstanceTypeVisibilityCommand extends SetPresentationFlagCommand<INodeInstancePresentation> {

    public SetNodeInstanceTypeVisibilityCommand() {
        super(INodeInstancePresentation.class);
    }

    /**
     * Reads only the type switch; the instance name is switched separately through instance name
     * visibility.
     */
    @Override
    protected boolean getFlag(INodeInstancePresentation presentation) {
        return presentation.getInstanceTypeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, INodeInstancePresentation presentation, boolean flag) {
        presentation.setInstanceTypeVisibility(flag);
    }
}

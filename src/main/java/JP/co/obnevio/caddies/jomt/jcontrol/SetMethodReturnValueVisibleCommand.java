/*
 * Shows or hides the return values of sequence, timing and collaboration messages. Reading goes
 * through each kind's return value getter. Writing goes through one shared style key, so only
 * getFlag branches on the kind.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the return values of the selected messages (the popup item "SetMethodReturnValueVisible"); messages keep the switch in their style.
 */
public class SetMethodReturnValueVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetMethodReturnValueVisibleCommand() {
        super(IUPresentation.class);
    }

    /**
     * Targets are limited to the three message kinds, matching the casts in getFlag and setFlag.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IMessagePresentation
                || presentation instanceof ITimingMessagePresentation
                || presentation instanceof IMessageCLPresentation;
    }

    /**
     * The checks run in a fixed order. The last line assumes a collaboration message and would
     * throw a ClassCastException for any presentation isTarget rejects.
     */
    @Override
    protected boolean getFlag(IUPresentation presentation) {
        if (presentation instanceof IMessagePresentation) {
            return ((IMessagePresentation) presentation).getReturnValueVisibility();
        }
        if (presentation instanceof ITimingMessagePresentation) {
            return ((ITimingMessagePresentation) presentation).getReturnValueVisibility();
        }
        return ((IMessageCLPresentation) presentation).getReturnValueVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        // For shown = true this stores the string "true" under the return value key; the same key
        // serves all three message kinds.
        StyleSupport.setValueWithSetChanged((IStyleMapOwner) presentation,
                SequenceDiagramUtil.RETURN_VALUE_VISIBILITY, String.valueOf(shown));
    }
}

/*
 * Shows or hides the variable a message's return value is assigned to, on sequence, timing and
 * collaboration messages. The state is read through each message kind's own getter. It is written
 * as a style value under one shared key, so setFlag needs no per-kind branching.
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
 * Shows or hides the variables the return values of the selected messages are assigned to (the popup item "SetMethodReturnValueVariableVisible"); messages keep the switch in their style.
 */
public class SetMethodReturnValueVariableVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetMethodReturnValueVariableVisibleCommand() {
        super(IUPresentation.class);
    }

    /**
     * Only the three message kinds qualify, which matches the unchecked casts in getFlag and
     * setFlag.
     */
    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IMessagePresentation
                || presentation instanceof ITimingMessagePresentation
                || presentation instanceof IMessageCLPresentation;
    }

    /**
     * Sequence and timing messages are tested first. Anything else is taken to be a collaboration
     * message, which holds only for presentations isTarget accepted.
     */
    @Override
    protected boolean getFlag(IUPresentation presentation) {
        if (presentation instanceof IMessagePresentation) {
            return ((IMessagePresentation) presentation).getReturnValueVariableVisibility();
        }
        if (presentation instanceof ITimingMessagePresentation) {
            return ((ITimingMessagePresentation) presentation).getReturnValueVariableVisibility();
        }
        return ((IMessageCLPresentation) presentation).getReturnValueVariableVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        // Writes "true" or "false" (from String.valueOf(shown)) under the return value variable
        // key. Each target must implement IStyleMapOwner for this cast to succeed.
        StyleSupport.setValueWithSetChanged((IStyleMapOwner) presentation,
                SequenceDiagramUtil.RETURN_VALUE_VARIABLE_VISIBILITY, String.valueOf(shown));
    }
}

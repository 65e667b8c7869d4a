package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStyleMapOwner;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;
import JP.co.obnevio.caddies.jomt.jmodel.StyleSupport;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Shows or hides the parameters of the operations or messages of the selected classifier boxes, subsystems and messages (the popup item "SetMethodParameterVisible").
 */
public class SetMethodParameterVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetMethodParameterVisibleCommand() {
        super(IUPresentation.class);
    }

    @Override
    protected boolean isTarget(IUPresentation presentation) {
        return presentation instanceof IClassifierPresentation
                || presentation instanceof ISubsystemPresentation
                || presentation instanceof IMessagePresentation
                || presentation instanceof ITimingMessagePresentation
                || presentation instanceof IMessageCLPresentation;
    }

    @Override
    protected boolean getFlag(IUPresentation presentation) {
        if (presentation instanceof IClassifierPresentation) {
            return ((IClassifierPresentation) presentation).getParameterVisibility();
        }
        if (presentation instanceof IMessagePresentation) {
            return ((IMessagePresentation) presentation).getParameterVisibility();
        }
        if (presentation instanceof ITimingMessagePresentation) {
            return ((ITimingMessagePresentation) presentation).getParameterVisibility();
        }
        if (presentation instanceof IMessageCLPresentation) {
            return ((IMessageCLPresentation) presentation).getParameterVisibility();
        }
        return ((ISubsystemPresentation) presentation).getParameterVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        if (presentation instanceof IClassifierPresentation) {
            ((IClassifierPresentation) presentation).setParameterVisibility(shown);
        } else if (presentation instanceof ISubsystemPresentation) {
            ((ISubsystemPresentation) presentation).setParameterVisibility(shown);
        } else {
            // Messages keep the switch in their style.
            StyleSupport.setValueWithSetChanged((IStyleMapOwner) presentation,
                    SequenceDiagramUtil.PARAMETER_VISIBILITY, String.valueOf(shown));
        }
    }
}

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
 * Shows or hides the types of the parameters of the operations or messages of the selected classifier boxes, subsystems and messages (the popup item "SetMethodParameterTypeVisible").
 */
public class SetMethodParameterTypeVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetMethodParameterTypeVisibleCommand() {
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
            return ((IClassifierPresentation) presentation).getParameterTypeVisibility();
        }
        if (presentation instanceof IMessagePresentation) {
            return ((IMessagePresentation) presentation).getParameterTypeVisibility();
        }
        if (presentation instanceof ITimingMessagePresentation) {
            return ((ITimingMessagePresentation) presentation).getParameterTypeVisibility();
        }
        if (presentation instanceof IMessageCLPresentation) {
            return ((IMessageCLPresentation) presentation).getParameterTypeVisibility();
        }
        return ((ISubsystemPresentation) presentation).getParameterTypeVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        if (presentation instanceof IClassifierPresentation) {
            ((IClassifierPresentation) presentation).setParameterTypeVisibility(shown);
        } else if (presentation instanceof ISubsystemPresentation) {
            ((ISubsystemPresentation) presentation).setParameterTypeVisibility(shown);
        } else {
            // Messages keep the switch in their style.
            StyleSupport.setValueWithSetChanged((IStyleMapOwner) presentation,
                    SequenceDiagramUtil.PARAMETER_TYPE_VISIBILITY, String.valueOf(shown));
        }
    }
}

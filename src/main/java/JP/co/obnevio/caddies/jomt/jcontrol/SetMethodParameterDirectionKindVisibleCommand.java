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
 * Shows or hides the directions (in, out, inout) of the parameters of the operations or messages of the selected classifier boxes, subsystems and messages (the popup item "SetMethodParameterDirectionKindVisible").
 */
public class SetMethodParameterDirectionKindVisibleCommand extends SetPresentationFlagCommand<IUPresentation> {

    public SetMethodParameterDirectionKindVisibleCommand() {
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
            return ((IClassifierPresentation) presentation).getParameterDirectionKindVisibility();
        }
        if (presentation instanceof IMessagePresentation) {
            return ((IMessagePresentation) presentation).getParameterDirectionKindVisibility();
        }
        if (presentation instanceof ITimingMessagePresentation) {
            return ((ITimingMessagePresentation) presentation).getParameterDirectionKindVisibility();
        }
        if (presentation instanceof IMessageCLPresentation) {
            return ((IMessageCLPresentation) presentation).getParameterDirectionKindVisibility();
        }
        return ((ISubsystemPresentation) presentation).getParameterDirectionKindVisibility();
    }

    @Override
    protected void setFlag(EntityStore store, IUPresentation presentation, boolean shown) {
        if (presentation instanceof IClassifierPresentation) {
            ((IClassifierPresentation) presentation).setParameterDirectionKindVisibility(shown);
        } else if (presentation instanceof ISubsystemPresentation) {
            ((ISubsystemPresentation) presentation).setParameterDirectionKindVisibility(shown);
        } else {
            // Messages keep the switch in their style.
            StyleSupport.setValueWithSetChanged((IStyleMapOwner) presentation,
                    SequenceDiagramUtil.PARAMETER_DIRECTION_KIND_VISIBILITY, String.valueOf(shown));
        }
    }
}

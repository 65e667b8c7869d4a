package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;

/**
 * Shows or hides the directions (in, out, inout) of the parameters of the operations or messages
 * of the selected classifier boxes, subsystems and messages (the popup item
 * "SetMethodParameterDirectionKindVisible").
 */
public class SetMethodParameterDirectionKindVisibleCommand
        extends SetMethodParameterVisibleCommand {

    public SetMethodParameterDirectionKindVisibleCommand() {
        super(IClassifierPresentation::getParameterDirectionKindVisibility,
                IClassifierPresentation::setParameterDirectionKindVisibility,
                ISubsystemPresentation::getParameterDirectionKindVisibility,
                ISubsystemPresentation::setParameterDirectionKindVisibility,
                IMessagePresentation::getParameterDirectionKindVisibility,
                ITimingMessagePresentation::getParameterDirectionKindVisibility,
                IMessageCLPresentation::getParameterDirectionKindVisibility,
                SequenceDiagramUtil.PARAMETER_DIRECTION_KIND_VISIBILITY);
    }
}

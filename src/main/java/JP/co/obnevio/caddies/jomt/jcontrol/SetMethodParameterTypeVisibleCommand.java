package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimingMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceDiagramUtil;

/**
 * Shows or hides the types of the parameters of the operations or messages of the selected
 * classifier boxes, subsystems and messages (the popup item "SetMethodParameterTypeVisible").
 */
public class SetMethodParameterTypeVisibleCommand extends SetMethodParameterVisibleCommand {

    public SetMethodParameterTypeVisibleCommand() {
        super(IClassifierPresentation::getParameterTypeVisibility,
                IClassifierPresentation::setParameterTypeVisibility,
                ISubsystemPresentation::getParameterTypeVisibility,
                ISubsystemPresentation::setParameterTypeVisibility,
                IMessagePresentation::getParameterTypeVisibility,
                ITimingMessagePresentation::getParameterTypeVisibility,
                IMessageCLPresentation::getParameterTypeVisibility,
                SequenceDiagramUtil.PARAMETER_TYPE_VISIBILITY);
    }
}

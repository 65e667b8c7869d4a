package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * Mode that places a required interface on a diagram.
 */
public class CreateRequiredInterfaceMode extends DiagramMode {

    /**
     * @return a new presentation of the required interface, showing the compartments the
     *         settings of the view's diagram say
     */
    protected ILabelPresentation createLabelPresentation() {
        IClassifierPresentation presentation = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(presentation, getDiagram());
        return presentation;
    }
}

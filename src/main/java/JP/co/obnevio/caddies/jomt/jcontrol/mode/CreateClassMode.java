package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * Places a class where the user releases the mouse. Its presentation shows the compartments the
 * target diagram's settings say.
 */
public class CreateClassMode extends CreateClassifierMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateClassifierCommand();
    }

    /**
     * @return a new classifier presentation set up for the target diagram
     */
    @Override
    protected ILabelPresentation createPresentation() {
        IClassifierPresentation presentation = new ClassifierPresentation();
        PresentationInitializer.initClassifierPresentation(presentation, getTargetDiagram());
        return presentation;
    }

    @Override
    protected String getModeName() {
        return "CreateClass";
    }

    /**
     * @return the diagram of the view this mode works on
     */
    protected UDiagram getTargetDiagram() {
        return diagramView.getDiagram();
    }
}

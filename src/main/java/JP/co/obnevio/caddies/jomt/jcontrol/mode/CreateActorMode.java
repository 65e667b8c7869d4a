/*
 * Mode that creates actors through CreateActorCommand. Its presentation is a classifier
 * presentation in notation type 1, coloured with the actor stereotype colour, and then initialised
 * for the current diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateActorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.PresentationInitializer;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

public class CreateActorMode extends CreateClassifierMode {
	@Override
	protected CreateClassifierCommand createCommand() {
		return new CreateActorCommand();
	}
	
	@Override
	protected ILabelPresentation createPresentation() {
	    IClassifierPresentation presentation = 
	        new ClassifierPresentation();
        // Notation type and colour are set before PresentationInitializer runs on the
        // presentation.
        presentation.setNotationType(1);
        presentation.setBodyColor(
        	AppContext.widgetFactory.getStereotypeColor("actor"));
        PresentationInitializer.initClassifierPresentation(
    		presentation, diagramView.getDiagram());
		return presentation;
	}
	@Override
	protected String getModeName() {
		return "CreateActor";
	}
}

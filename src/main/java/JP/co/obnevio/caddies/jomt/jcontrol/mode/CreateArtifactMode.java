/*
 * Mode that creates artifacts through CreateArtifactCommand with an ArtifactPresentation,
 * reporting the mode name "CreateComponent". It overrides which rectangular presentations it
 * accepts.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateArtifactCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;


public class CreateArtifactMode extends CreateClassifierMode {
	@Override
	protected CreateClassifierCommand createCommand() {
		return new CreateArtifactCommand();
	}
	
	@Override
	protected ILabelPresentation createPresentation() {
		return new ArtifactPresentation();
	}
	@Override
	protected String getModeName() {
		return "CreateComponent";
	}
    
    @Override
    protected boolean acceptsRectPresentation(IJomtPresentation p){
    	if (!(PresentationUtil.isComponentPresentation(p) 
    			|| PresentationUtil.isComponentInstancePresentation(p)
    			|| PresentationUtil.isNodePresentation(p)
    			|| PresentationUtil.isNodeInstancePresentation(p))){
    		return false;
    	}
    	LabelPresentation label = (LabelPresentation) p;
    	return !label.isIconDisp();
    }
}

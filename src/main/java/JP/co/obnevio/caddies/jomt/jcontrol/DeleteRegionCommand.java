package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import unnamed.AbstractCommand;

/**
 * Deletes a region of the selected orthogonal state (the items "DeleteRegion%i" of the state's
 * popup): the argument is the index of the region among the state's regions. The region goes with
 * what it holds and their presentations.
 */
public class DeleteRegionCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        if (argumentString == null) {
            return;
        }
        int index = Integer.parseInt(argumentString);
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            if (presentation instanceof ICompositeStatePresentation
                    && presentation.getModel() instanceof UCompositeState) {
                List regions = ((UCompositeState) presentation.getModel()).getRegions();
                if (index >= 0 && index < regions.size()) {
                    SimpleUmlUtil.setEntityStore(store);
                    SimpleUmlUtil.getSimpleUml((UCompositeState) regions.get(index)).remove();
                    presentation.setChanged();
                }
                return;
            }
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import unnamed.AbstractCommand;

/**
 * Sets the arrow heads of the selected data flows of a data flow diagram: the argument string,
 * "endarrow" or "botharrow", becomes the flow's tagged value "jude.dfd.arrow.type".
 */
public class SetDataFlowArrowCommand extends AbstractCommand {

    private static final String ARROW_TAG = "jude.dfd.arrow.type";

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || argumentString == null) {
            return;
        }
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (presentation.getModel() instanceof UTransition) {
                new SimpleTransition(store, (UTransition) presentation.getModel())
                        .setTaggedValue(ARROW_TAG, argumentString);
                presentation.setChanged();
            }
        }
    }
}

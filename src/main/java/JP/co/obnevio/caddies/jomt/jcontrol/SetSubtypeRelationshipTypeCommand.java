package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;

/**
 * Makes the selected ER subtype relationships conclusive (complete) or not (the items
 * "SetSubtypeRelationshipType%isConclusive" and "%isNotConclusive" of a subtype relationship's
 * menu). One undo takes the change back.
 */
public class SetSubtypeRelationshipTypeCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || argumentString == null) {
            return;
        }
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (presentation.getModel() instanceof ERSubtypeRelationship) {
                ((ERSubtypeRelationship) presentation.getModel())
                        .setConclusive("isConclusive".equals(argumentString));
            }
        }
    }
}

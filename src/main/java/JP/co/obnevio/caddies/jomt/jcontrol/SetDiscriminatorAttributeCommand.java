package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import unnamed.AbstractCommand;

/**
 * Sets the discriminator attribute of the selected ER subtype relationships (the items of the
 * "discriminator attribute" submenu of a subtype relationship's menu): "SetDiscriminatorAttribute%"
 * and "attribute0" for none, "attribute" and i + 1 for the supertype's structural feature i. One
 * undo takes the change back.
 */
public class SetDiscriminatorAttributeCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || argumentString == null || !argumentString.startsWith("attribute")) {
            return;
        }
        int index = Integer.parseInt(argumentString.substring("attribute".length()));
        for (UPresentation presentation : view.getSelectedPresentations()) {
            if (presentation.getModel() instanceof ERSubtypeRelationship) {
                ERSubtypeRelationship relationship = (ERSubtypeRelationship) presentation.getModel();
                relationship.setDiscriminatorAttribute(index == 0 ? null : (ERAttribute)
                        ((UClassifier) relationship.getSupertype()).getStructuralFeatures().get(index - 1));
            }
        }
    }
}

/*
 * Takes the selection through SetPresentationFlagCommand's helper and edits each qualifying model
 * through a SimpleModelElement bound to the store, so the change goes through the command's entity
 * store.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.AbstractCommand;

/**
 * Applies the stereotype "interface" to the classifiers of the selected boxes that lack it (the
 * popup item "CreateInterfaceStereotypeFromPrj").
 */
public class CreateInterfaceStereotypeFromPrjCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            // The strict stereotype check skips classifiers that already carry "interface", so
            // running the command twice adds no second copy; non-classifier models are left alone.
            if (presentation.getModel() instanceof UClassifier
                    && !SimpleModelElement.containsSpecifiedStereotypeStrictly(
                            presentation.getModel(), "interface")) {
                new SimpleModelElement(store, presentation.getModel()).addStereotype("interface");
                // Only presentations whose model gained the stereotype are flagged changed.
                presentation.setChanged();
            }
        }
    }
}

/*
 * For each selected presentation whose model is a classifier, looks up that classifier's
 * "interface" stereotype, removes it, and marks the presentation changed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.AbstractCommand;

/**
 * Takes the stereotype "interface" off the classifiers of the selected boxes (the popup item
 * "DeleteInterfaceStereotypeFromPrj"); a stereotype then applied to nothing leaves the store.
 */
public class DeleteInterfaceStereotypeFromPrjCommand extends AbstractCommand {

    @Override
    protected void doExecute(EntityStore store) throws Exception {
        for (IUPresentation presentation
                : SetPresentationFlagCommand.getSelectedPresentations(selection)) {
            UModelElement element = presentation.getModel();
            // Presentations whose model is not a classifier are skipped untouched.
            if (!(element instanceof UClassifier)) {
                continue;
            }
            UStereotype stereotype = new SimpleModelElement(store, element).getStereotype("interface");
            if (stereotype != null) {
                // Both ends of the link are marked modified before it is removed.
                EntityStore.markModified(element);
                EntityStore.markModified(stereotype);
                element.removeStereotype(stereotype);
                // The emptiness check runs after the removal, so a stereotype still on other
                // elements stays in the store.
                if (stereotype.getExtendedElements().isEmpty()) {
                    store.removeEntity(stereotype);
                }
                presentation.setChanged();
            }
        }
    }
}

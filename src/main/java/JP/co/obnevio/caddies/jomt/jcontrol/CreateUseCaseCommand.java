/*
 * Overrides two hooks of the classifier-creating base command: the model is a use case made in the
 * given namespace with an empty name, and the label is "UseCase".
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates a use case and puts its presentation on the diagram.
 */
public class CreateUseCaseCommand extends CreateClassifierCommand {

    @Override
    protected UModelElement createClassifier(EntityStore store, UNamespace namespace) {
        return PresentationInitializer.createUseCase(store, namespace, "");
    }

    @Override
    protected String getNameLabel() {
        return "UseCase";
    }
}

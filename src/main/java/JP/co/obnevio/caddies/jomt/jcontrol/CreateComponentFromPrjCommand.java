package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates a component from the project tree in the selected namespace (or the default one).
 */
public class CreateComponentFromPrjCommand extends CreateClassifierFromPrjCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return PresentationInitializer.createComponent(doc, namespace, getName());
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates an interface (a class with the stereotype "interface") from the project tree in the selected namespace (or the default one).
 */
public class CreateInterfaceFromPrjCommand extends CreateClassifierFromPrjCommand {

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        return PresentationInitializer.createInterface(doc, namespace, getName());
    }
}

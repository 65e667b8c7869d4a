package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates an ER entity in the ER diagram's schema and puts its presentation on the diagram.
 */
public class CreateEREntityCommand extends CreateClassifierCommand {

    @Override
    protected UModelElement createClassifier(EntityStore store, UNamespace namespace) {
        return PresentationInitializer.createEREntity(store, namespace, "");
    }

    @Override
    protected String getNameLabel() {
        return "Entity";
    }
}

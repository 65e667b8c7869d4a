/*
 * Supplies CreateClassifierCommand with the two actor-specific pieces it needs: a factory that
 * makes an actor in the given store and namespace, and the label for its name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates an actor and puts its presentation on the diagram.
 */
public class CreateActorCommand extends CreateClassifierCommand {

    @Override
    protected UModelElement createClassifier(EntityStore store, UNamespace namespace) {
        return PresentationInitializer.createActor(store, namespace, "");
    }

    @Override
    protected String getNameLabel() {
        // A fixed string, not a resource key looked up in the application resources as the
        // attribute command's key is.
        return "Actor";
    }
}

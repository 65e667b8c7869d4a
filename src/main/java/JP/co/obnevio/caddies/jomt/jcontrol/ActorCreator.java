package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Makes an actor named after a classifier.
 */
public class ActorCreator extends ElementCreatorBase {

    public ActorCreator(EntityStore entityStore, UNamespace namespace) {
        super(entityStore, namespace);
    }

    /**
     * @return a new actor in the namespace with the classifier's name
     */
    public UClass convert(UClassifier source) {
        return PresentationInitializer.createActor(entityStore, namespace,
                getFreeName(getName(source)));
    }
}

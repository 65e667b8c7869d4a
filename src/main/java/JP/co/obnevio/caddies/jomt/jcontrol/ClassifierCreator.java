package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Makes an ER entity from a classifier (see {@link #convertClassifier}).
 */
public class ClassifierCreator extends ElementCreatorBase {

    public ClassifierCreator(EntityStore entityStore, UNamespace namespace) {
        super(entityStore, namespace);
    }
}

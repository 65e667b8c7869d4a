package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Makes a class from a classifier, with its name and attributes (see {@link #createClassifier}).
 */
public class ClassifierElementBuilder extends ElementCreatorBase {

    public ClassifierElementBuilder(EntityStore entityStore, UNamespace namespace) {
        super(entityStore, namespace);
    }
}

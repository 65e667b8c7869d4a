package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

/**
 * Makes a use case named after a classifier.
 */
public class UseCaseCreator extends ElementCreatorBase {

    public UseCaseCreator(EntityStore entityStore, UNamespace namespace) {
        super(entityStore, namespace);
    }

    /**
     * @return a new use case in the namespace with the classifier's name
     */
    public UUseCase convert(UClassifier source) {
        return new SimpleUseCase(entityStore).createUseCase(namespace,
                getFreeName(getName(source)));
    }
}

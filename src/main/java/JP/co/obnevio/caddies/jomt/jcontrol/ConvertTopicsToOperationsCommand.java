/*
 * Supplies the feature kind for the base command's topic loop: each topic's text becomes an
 * operation of the target classifier, made through SimpleOperation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

/**
 * Turns mind-map topics into operations of a classifier.
 */
public class ConvertTopicsToOperationsCommand extends ConvertTopicesToFeaturesCommand {

    @Override
    protected void createFeature(EntityStore store, UClassifier owner, String name) {
        new SimpleOperation(store).createOperation(owner, name);
    }
}

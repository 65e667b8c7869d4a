/*
 * Supplies the feature kind for the base command's topic loop: each topic's text becomes a new
 * enumeration literal of the target classifier, made through SimpleAttribute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

/**
 * Turns mind-map topics into enumeration literals of an enumeration.
 */
public class ConvertTopicsToEnumerationLiteralsCommand extends ConvertTopicesToFeaturesCommand {

    @Override
    protected void createFeature(EntityStore store, UClassifier owner, String name) {
        new SimpleAttribute(store).createEnumerationLiteral(owner, name);
    }
}

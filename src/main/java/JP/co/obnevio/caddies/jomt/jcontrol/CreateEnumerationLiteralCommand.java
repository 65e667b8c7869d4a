/*
 * Plugs enumeration literals into CreateFeatureCommand, which names each new literal from this
 * resource label plus the first number unused in the enumeration, then places it before or after
 * the base literal.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

/**
 * Adds an enumeration literal next to a base literal of an enumeration.
 */
public class CreateEnumerationLiteralCommand extends CreateFeatureCommand {

    @Override
    protected String getNameKey() {
        return "uml.enumeration_literal.label";
    }

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier owner, String name) {
        // Appended at the end of the owner's features; the caller then moves it next to the base.
        return new SimpleAttribute(store).createEnumerationLiteral(owner, name);
    }
}

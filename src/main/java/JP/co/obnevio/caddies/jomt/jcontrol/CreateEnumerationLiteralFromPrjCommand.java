package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

/**
 * Creates an enumeration literal in an enumeration, inside the transaction its caller has opened.
 */
public class CreateEnumerationLiteralFromPrjCommand extends CreateAttributeFromPrjCommand {

    @Override
    protected String getNameKey() {
        return "uml.enumeration_literal.label";
    }

    @Override
    protected UFeature createFeature(EntityStore doc, UClassifier owner, String name) {
        return new SimpleAttribute(doc).createEnumerationLiteral(owner, name);
    }
}

/*
 * Supplies CreateFeatureCommand with attribute specifics: the resource key for the attribute's
 * default name, and a factory that adds an attribute of the configured default type to the owner.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;

/**
 * Adds an attribute of the default type (see JomtUtilities.getAttrDefType) next to a base feature.
 */
public class CreateAttributeCommand extends CreateFeatureCommand {

    @Override
    protected String getNameKey() {
        // This is the same key CreateAttributeFromPrjCommand returns, so both commands take
        // default names from one resource label.
        return "uml.attribute.label";
    }

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier owner, String name) {
        // The type is read from getAttrDefType on each call, so a changed setting applies to the
        // next attribute made.
        return new SimpleAttribute(store).createAttribute(owner, JomtUtilities.getAttrDefType(),
                name);
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;

/**
 * Adds an operation next to a base feature, made as the project tree's item makes one.
 */
public class CreateMethodCommand extends CreateFeatureCommand {

    @Override
    protected String getNameKey() {
        return "uml.method.label";
    }

    @Override
    protected UFeature createFeature(EntityStore store, UClassifier owner, String name) {
        return new CreateMethodFromPrjCommand().createFeature(store, owner, name);
    }
}

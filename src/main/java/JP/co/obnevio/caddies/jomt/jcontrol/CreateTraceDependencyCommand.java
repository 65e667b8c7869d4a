package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

/**
 * Creates a dependency with the stereotype "trace" from the source's model (the client) to the
 * target's model (the supplier).
 */
public class CreateTraceDependencyCommand extends CreateRelationCommand {

    @Override
    protected UModelElement createModel(EntityStore store) {
        SimpleDependency simple = new SimpleDependency(store);
        UDependency dependency = simple.createDependency(sourcePresentation.getModel(),
                targetPresentation.getModel());
        new SimpleDependency(store, dependency).addStereotype("trace");
        return dependency;
    }
}

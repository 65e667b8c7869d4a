/*
 * Supplies the instance command with a component instance, which has no component when no name is
 * set and otherwise is created from the name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * Creates a component instance: unnamed and of no component, or with the name given.
 */
public class CreateComponentInstanceCommand extends CreateInstanceCommand {

    @Override
    protected UInstance createInstance(EntityStore store, UNamespace namespace) {
        if (instanceName == null) {
            // The cast selects the factory overload that takes a component, so a bare null is not
            // ambiguous between that overload and the one taking a name.
            return InstanceFactory.createComponentInstance(store, namespace, (UComponent) null);
        }
        return InstanceFactory.createComponentInstance(store, namespace, instanceName);
    }
}

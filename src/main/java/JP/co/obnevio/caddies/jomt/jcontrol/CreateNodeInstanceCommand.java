/*
 * Creates a node instance in the given namespace through InstanceFactory, passing null for the
 * node, for the instance-creation flow of CreateInstanceCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

/**
 * 配置インスタンス作成アクション。
 */
public class CreateNodeInstanceCommand extends CreateInstanceCommand {

    @Override
    protected UInstance createInstance(EntityStore store, UNamespace namespace) {
        
        return InstanceFactory.createNodeInstance(store, namespace, (UNode) null);
    }
}

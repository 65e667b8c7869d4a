/*
 * Creates a plain object instance; the subclasses in this package override createInstance to
 * create a stereotyped classifier first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * オブジェクト生成コマンドクラス。
 */
public class CreateObjectCommand extends CreateInstanceCommand {

    @Override
    protected UInstance createInstance(EntityStore store, UNamespace namespace) {
        
        // A null name creates an object with a null classifier; a set name goes through
        // createInstance instead.
        if (instanceName == null) {
            return InstanceFactory.createObject(store, namespace, (UClassifier) null);
        } else {
            return InstanceFactory.createInstance(store, namespace, instanceName);
        }
    }
}

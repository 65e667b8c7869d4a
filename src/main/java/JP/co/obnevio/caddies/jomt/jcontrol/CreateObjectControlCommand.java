/*
 * Creates an object typed by a new control class made in the same namespace; the namespace and
 * class are made well formed and refreshed first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.ModelRefresher;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * オブジェクト生成コマンドクラス。
 */
public class CreateObjectControlCommand extends CreateObjectCommand {

    @Override
    protected UInstance createInstance(EntityStore store, UNamespace namespace) {
        UClassifier classifier = null;

        classifier = PresentationInitializer.createControlClass(store, namespace);
        namespace.ensureWellFormed();
        classifier.ensureWellFormed();
        ModelRefresher.refresh(classifier);
        // A null instanceName gives an unnamed object; otherwise createNamedObject applies the
        // name to the instance.
        if (instanceName == null) {
            return InstanceFactory.createObject(store, namespace, classifier);
        } else {
            return InstanceFactory.createNamedObject(store, namespace, classifier, instanceName);
        }
    }
}

package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstanceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;

/**
 * Creates instances (objects, node instances, component instances) in a namespace, either of a
 * classifier (anonymous, as when a classifier is dropped on a diagram in reuse mode) or with a
 * name and no classifier yet.
 */
public class InstanceFactory {

    private InstanceFactory() {
    }

    /**
     * @param classifier the classifier of the object, or null for none
     * @return a new anonymous object of the classifier, owned by the namespace
     */
    public static UObject createObject(EntityStore store, UNamespace namespace,
            UClassifier classifier) {
        return (UObject) place(store, namespace, new UObjectImp(), classifier, "");
    }

    /**
     * @param node the node the instance is of, or null for none
     * @return a new anonymous instance of the node, owned by the namespace
     */
    public static UNodeInstance createNodeInstance(EntityStore store, UNamespace namespace,
            UNode node) {
        return (UNodeInstance) place(store, namespace, new UNodeInstanceImp(), node, "");
    }

    /**
     * @param component the component the instance is of, or null for none
     * @return a new anonymous instance of the component, owned by the namespace
     */
    public static UComponentInstance createComponentInstance(EntityStore store,
            UNamespace namespace, UComponent component) {
        return (UComponentInstance) place(store, namespace, new UComponentInstanceImp(),
                component, "");
    }

    /**
     * @return a new object with the name and no classifier, owned by the namespace
     */
    public static UInstance createInstance(EntityStore store, UNamespace namespace, String name) {
        return place(store, namespace, new UObjectImp(), null, name);
    }

    /**
     * @return a new object of the classifier with the name, owned by the namespace
     */
    public static UObject createNamedObject(EntityStore store, UNamespace namespace,
            UClassifier classifier, String name) {
        return (UObject) place(store, namespace, new UObjectImp(), classifier, name);
    }

    /**
     * @return a new node instance with the name and no node, owned by the namespace
     */
    public static UNodeInstance createNodeInstance(EntityStore store, UNamespace namespace,
            String name) {
        return (UNodeInstance) place(store, namespace, new UNodeInstanceImp(), null, name);
    }

    /**
     * @return a new component instance with the name and no component, owned by the namespace
     */
    public static UComponentInstance createComponentInstance(EntityStore store,
            UNamespace namespace, String name) {
        return (UComponentInstance) place(store, namespace, new UComponentInstanceImp(), null,
                name);
    }

    private static UInstance place(EntityStore store, UNamespace namespace, UInstance instance,
            UClassifier classifier, String name) {
        store.add(instance);
        instance.setNameString(name);
        SimpleInstance simple = new SimpleInstance(store, instance);
        if (namespace != null) {
            simple.setNamespace(namespace, instance);
        }
        if (classifier != null) {
            simple.addClassifier(classifier);
        }
        return instance;
    }
}

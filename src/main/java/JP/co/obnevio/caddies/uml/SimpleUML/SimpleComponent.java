package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

/**
 * Componentを扱うためのクラスです。
 */
public class SimpleComponent extends SimpleClassifier {

    // 保持するUComponent
    protected UComponent uComponent;

    public SimpleComponent() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleComponent(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param uComponent 保持するUComponent
     */
    public SimpleComponent(EntityStore entityStore, UComponent uComponent) {
        super(entityStore);
        setElement(uComponent);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UComponent || element == null) {
            uComponent = (UComponent) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a component with the name in the namespace.
     *
     * @param owner the namespace that owns the new component, or null for none
     * @param name the name
     * @return the new component
     */
    public UComponent createComponent(UNamespace owner, String name) {
        UComponent component = new UComponentImp();
        entityStore.add(component);
        setElement(component);
        component.setNameString(name);
        if (owner != null) {
            setNamespace(owner, component);
        }
        return component;
    }

    /**
     * Deploys the component on the node.
     */
    public void addDeploymentLocation(UNode node) {
        EntityStore.markModified(uComponent);
        uComponent.addDeploymentLocation(node);
    }

    /**
     * Removes the residences of elements in the component and takes it from the artifacts that
     * implement it, then removes it as a classifier.
     */
    @Override
    public void remove() {
        UComponent component = uComponent;
        EntityStore.markModified(component);
        for (Object value : component.getAllResidentElements().toArray()) {
            UElementResidence residence = (UElementResidence) value;
            EntityStore.markModified(residence);
            if (residence.getResident() != null) {
                EntityStore.markModified(residence.getResident());
            }
            residence.setResident(null);
            residence.setContainer(null);
            entityStore.removeEntity(residence);
        }
        for (Object entity : entityStore.getAllEntities()) {
            if (entity instanceof UArtifact
                    && ((UArtifact) entity).getAllImplementationLocations().contains(component)) {
                EntityStore.markModified((UArtifact) entity);
                ((UArtifact) entity).removeImplementationLocation(component);
            }
        }
        super.remove();
    }
}

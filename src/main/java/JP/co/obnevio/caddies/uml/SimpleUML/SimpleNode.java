package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;

/**
 * Nodeを扱うためのクラスです。
 */
public class SimpleNode extends SimpleClassifier {

    // 保持するUNode
    protected UNode uNode;

    public SimpleNode() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleNode(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param uNode 保持するUNode
     */
    public SimpleNode(EntityStore entityStore, UNode uNode) {
        super(entityStore);
        setElement(uNode);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UNode || element == null) {
            uNode = (UNode) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a node with the name in the namespace.
     *
     * @param owner the namespace that owns the new node, or null for none
     * @param name the name
     * @return the new node
     */
    public UNode createNode(UNamespace owner, String name) {
        UNode node = new UNodeImp();
        entityStore.add(node);
        setElement(node);
        node.setNameString(name);
        if (owner != null) {
            setNamespace(owner, node);
        }
        return node;
    }

    /**
     * Takes the node from the components deployed on it, then removes it as a classifier.
     */
    @Override
    public void remove() {
        UNode node = uNode;
        for (Object entity : entityStore.getAllEntities()) {
            if (entity instanceof UComponent
                    && ((UComponent) entity).getAllDeploymentLocations().contains(node)) {
                EntityStore.markModified((UComponent) entity);
                ((UComponent) entity).removeDeploymentLocation(node);
            }
        }
        super.remove();
    }
}

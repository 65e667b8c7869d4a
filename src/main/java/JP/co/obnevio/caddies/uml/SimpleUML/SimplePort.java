package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPortImp;

/**
 * Port(ポート)を扱うためのクラスです。
 * A port is owned by its classifier as a feature and as an owned element.
 */
public class SimplePort extends SimpleProperty {

    // 保持するUPort
    protected UPort uPort;

    public SimplePort() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimplePort(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param port 保持するUPort
     */
    public SimplePort(EntityStore entityStore, UPort port) {
        super(entityStore);
        setElement(port);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UPort || element == null) {
            uPort = (UPort) element;
        }
        super.setElement(element);
    }

    /**
     * Creates an unnamed, untyped port of the classifier.
     *
     * @param owner the classifier that owns the port; null for none
     * @return the new port
     */
    public UPort createPort(UClassifier owner) {
        return createPort(owner, null, "");
    }

    /**
     * Creates an untyped port of the classifier.
     *
     * @param owner the classifier that owns the port; null for none
     * @param name the name, as given (not checked)
     * @return the new port
     */
    public UPort createPort(UClassifier owner, String name) {
        return createPort(owner, null, name);
    }

    /**
     * Creates a port of the classifier.
     *
     * @param owner the classifier that owns the port; null for none
     * @param type the type, or null
     * @param name the name, as given (not checked)
     * @return the new port
     */
    public UPort createPort(UClassifier owner, UClassifier type, String name) {
        UPort port = new UPortImp();
        entityStore.add(port);
        setElement(port);
        port.setNameString(name);
        if (type != null) {
            setType(type);
        }
        if (owner != null) {
            setNamespace(owner, port);
        }
        return port;
    }

    /**
     * The port leaves the typed elements of its type, then is removed as a property.
     */
    @Override
    public void remove() {
        UPort port = uPort;
        if (port.getType() != null) {
            EntityStore.markModified(port);
            EntityStore.markModified(port.getType());
            port.setType(null);
        }
        super.remove();
    }
}

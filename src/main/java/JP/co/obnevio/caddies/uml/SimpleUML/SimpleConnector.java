package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

/**
 * Connector(コネクタ)を扱うためのクラスです。
 * A connector is owned, with its ends, by the classifier whose parts and ports it connects; each
 * end has a part or port as its role, on both ends.
 */
public class SimpleConnector extends SimpleAssociation {

    // 保持するUConnector
    protected UConnector uConnector;

    public SimpleConnector() {
    }

    /**
     * @param entityStore モデルリポジトリ
     */
    public SimpleConnector(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore モデルリポジトリ
     * @param connector 保持するUConnector
     */
    public SimpleConnector(EntityStore entityStore, UConnector connector) {
        super(entityStore);
        setElement(connector);
    }

    @Override
    protected void setElement(UElement element) {
        if (element instanceof UConnector || element == null) {
            uConnector = (UConnector) element;
        }
        super.setElement(element);
    }

    /**
     * Creates a connector of the classifier between the roles: one end for each role, in their
     * order, owned by the classifier like the connector.
     *
     * @param owner the classifier that owns the connector
     * @param roles the parts or ports connected, one for each end
     * @param ends receives the new ends, in the order of the roles
     * @return the new connector
     */
    public UConnector createConnector(UClassifier owner, UConnectableElement[] roles, List ends) {
        UConnector connector = new UConnectorImp();
        entityStore.add(connector);
        setElement(connector);
        setNamespace(owner, connector);
        for (UConnectableElement role : roles) {
            UConnectorEnd end = new UConnectorEndImp();
            entityStore.add(end);
            connector.addConnection(end);
            EntityStore.markModified(role);
            end.setRole(role);
            setNamespace(owner, end);
            ends.add(end);
        }
        return connector;
    }

    /**
     * @param base the association the connector is an instance of, or null
     */
    public void setBase(UAssociation base) {
        EntityStore.markModified(uConnector);
        uConnector.setBase(base);
    }

    /**
     * The ends leave their roles, then the connector is removed as an association.
     */
    @Override
    public void remove() {
        UConnector connector = uConnector;
        for (Object value : connector.getConnections().toArray()) {
            if (value instanceof UConnectorEnd && ((UConnectorEnd) value).getRole() != null) {
                UConnectorEnd end = (UConnectorEnd) value;
                EntityStore.markModified(end);
                EntityStore.markModified(end.getRole());
                end.setRole(null);
            }
        }
        super.remove();
    }
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An element that connectors can attach to: a part (property) or a port.
 */
public interface UConnectableElement extends UModelElement {

    /**
     * @return the connector ends whose role this element is
     */
    List getConnectorEnds();

    /**
     * Called by the connector end that takes this element as its role.
     */
    void addConnectorEnd(UConnectorEnd end);

    void removeConnectorEnd(UConnectorEnd end);
}

package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * An end of a connector, attached to a part or a port (its role).
 */
public interface UConnectorEnd extends UAssociationEnd {

    /**
     * @return the part or port this end attaches to, or null
     */
    UConnectableElement getRole();

    /**
     * Attaches this end to the element, on both ends (the element lists it in
     * getConnectorEnds()), taking it from the former one; null detaches it.
     */
    void setRole(UConnectableElement role);
}

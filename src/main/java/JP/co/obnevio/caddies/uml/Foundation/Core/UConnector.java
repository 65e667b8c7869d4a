package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A connector between parts or ports of a composite structure; its ends are connector ends.
 */
public interface UConnector extends UAssociation {

    /**
     * @return the association the connector is an instance of, or null
     */
    UAssociation getBase();

    void setBase(UAssociation base);
}

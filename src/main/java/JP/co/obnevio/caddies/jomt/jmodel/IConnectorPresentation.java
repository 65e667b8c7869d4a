package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A connector between two parts or ports, drawn like an association.
 */
public interface IConnectorPresentation extends IAssociationPresentation {

    /**
     * @return the text of its name: "name : Association" with the association it is typed by
     */
    String getLabel();

    /**
     * Shows or hides the connector.
     */
    void setConnectorVisibility(boolean visibility);
}

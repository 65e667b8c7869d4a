package JP.co.obnevio.caddies.jomt.jmodel;


public class ConnectorPresentation extends BinaryRelationPresentation implements IConnectorPresentation {
}

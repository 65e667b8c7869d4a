package unnamed;

public class ConnectorPane {
}

package unnamed;

public class NodeInstancePane {
}

package unnamed;

public class NodePane {
}

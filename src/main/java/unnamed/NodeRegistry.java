package unnamed;

public class NodeRegistry {
}

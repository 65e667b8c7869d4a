package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes (view elements) currently shown in one diagram view.
 */
public class NodeRegistry {

    private final List<DiagramContext> nodes = new ArrayList<>();

    public void register(DiagramContext node) {
        nodes.add(node);
    }

    public void unregister(DiagramContext node) {
        nodes.remove(node);
    }

    /** A copy of the registered nodes, in registration order. */
    public List<DiagramContext> getNodes() {
        return new ArrayList<>(nodes);
    }
}

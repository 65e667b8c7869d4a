package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.ArrayList;
import java.util.List;

import unnamed.DiagramContext;

/**
 * A view element that lists nodes of the canvas (the sortable text nodes of a compartment); each
 * node it lists knows it as its view element.
 */
public class NodeContainer {

    private final List<DiagramContext> nodes = new ArrayList<>();

    /**
     * Lists the node in this container.
     */
    public void addNode(DiagramContext node) {
        nodes.add(node);
        node.setViewElement(this);
    }

    /**
     * @return the nodes listed, in the order they were added
     */
    public List<DiagramContext> getNodes() {
        return new ArrayList<>(nodes);
    }
}

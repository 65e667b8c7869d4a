package JP.co.obnevio.caddies.jomt.jview;

import java.util.List;

import unnamed.BasicCanvas;
import unnamed.DiagramContext;
import unnamed.NodeRegistry;

/**
 * The canvas a diagram is drawn on. It shows the nodes of a registry; the canvas fills the
 * visible area of its view, so its size is the size of the viewport.
 */
public class DiagramCanvas extends BasicCanvas {

    /** The nodes shown. */
    private final NodeRegistry nodeRegistry;

    /**
     * A canvas with a registry of its own.
     */
    public DiagramCanvas() {
        this(new NodeRegistry());
    }

    /**
     * A canvas showing the nodes of the given registry.
     */
    public DiagramCanvas(NodeRegistry nodeRegistry) {
        this.nodeRegistry = nodeRegistry;
    }

    /**
     * @return a new list of the nodes shown, in registration order
     */
    public List<DiagramContext> getElements() {
        return nodeRegistry.getNodes();
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import java.util.ArrayList;
import java.util.List;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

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

    /**
     * @return a new list of the presentations of the selected nodes, in registration order
     */
    public List getSelectedPresentations() {
        List presentations = new ArrayList();
        for (DiagramContext node : getElements()) {
            Object holder = node.getPresentationHolder();
            if (node.isSelected() && holder instanceof PresentationHolder) {
                presentations.add(((PresentationHolder) holder).getPresentation());
            }
        }
        return presentations;
    }

    /**
     * Deselects every node.
     */
    public void deselectAll() {
        for (DiagramContext node : getElements()) {
            node.setSelected(false);
        }
    }

    /**
     * Selects the nodes of the given presentations; other nodes keep their state.
     */
    public void setSelection(List presentations) {
        if (presentations == null) {
            return;
        }
        for (DiagramContext node : getElements()) {
            Object holder = node.getPresentationHolder();
            if (holder instanceof PresentationHolder
                    && presentations.contains(((PresentationHolder) holder).getPresentation())) {
                node.setSelected(true);
            }
        }
    }

    /**
     * Redraws the canvas.
     */
    public void refresh() {
        repaint();
    }
}

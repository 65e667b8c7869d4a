package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jview.ViewContext;

/**
 * The context of a label being edited in place. A label of a line can have an edge pending: the
 * line its editing moves on to once it is done.
 */
public class LabelViewElement extends ViewContext {

    /** The presentation of the edge the editing moves on to, or null. */
    private Object pendingEdge;

    /**
     * @return true when the editing moves on to an edge once it is done
     */
    public boolean hasPendingEdge() {
        return pendingEdge != null;
    }

    /**
     * @param edge the presentation of the edge the editing moves on to, or null for none
     */
    public void setPendingEdge(Object edge) {
        this.pendingEdge = edge;
    }
}

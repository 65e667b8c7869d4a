package JP.co.obnevio.caddies.jomt.jviewElement;

import unnamed.DiagramContext;

/**
 * A node of the canvas that draws a presentation; it is marked dirty when what it shows changed
 * and it must be drawn again.
 */
public class ElementView extends DiagramContext {

    /** True when the node must be drawn again. */
    private boolean dirty;

    /**
     * @return true when the node must be drawn again
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Marks the node as to be drawn again (true), or as drawn (false).
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}

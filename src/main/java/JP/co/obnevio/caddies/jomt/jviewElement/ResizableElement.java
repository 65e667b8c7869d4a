package JP.co.obnevio.caddies.jomt.jviewElement;

/**
 * A child view of a diagram editor that lays itself out again after the editor it shows was zoomed.
 */
public interface ResizableElement {

    void relayout();
}

package JP.co.obnevio.caddies.jomt.jview;

import java.util.ArrayList;
import java.util.List;

import unnamed.CanvasSource;

/**
 * The UI view of an editor: the canvases that show what it edits (its navigator, ...).
 */
public class EditorUIView {

    /** The canvases of the view, in the order they were added. */
    private final List<CanvasSource> components = new ArrayList<CanvasSource>();

    /**
     * Adds a canvas that shows what the editor edits, once.
     */
    public void addComponent(CanvasSource component) {
        if (!components.contains(component)) {
            components.add(component);
        }
    }
}

/*
 * Adds to the diagram view a setter for the presentation holder that in-place editing works on.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

public class SwingDiagramView extends DiagramView {

    /**
     * Sets what startEditing edits in place.
     */
    public void setEditTarget(PresentationHolder holder) {
        // Replaces any earlier target; a null holder is stored as given.
        this.editTarget = holder;
    }
}

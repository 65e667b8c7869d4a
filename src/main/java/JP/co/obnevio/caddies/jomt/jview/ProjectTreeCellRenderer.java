package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the nodes of the project tree.
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {

    /** True when the last in-place edit of a node's name was completed. */
    private boolean editCompleted;

    /**
     * Marks the in-place edit of a node's name as completed (true) or not (false).
     */
    public void setEditCompleted(boolean editCompleted) {
        this.editCompleted = editCompleted;
    }
}

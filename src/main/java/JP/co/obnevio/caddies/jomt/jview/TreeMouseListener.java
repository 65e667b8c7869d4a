package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Makes a right click on the merge dialog's tree select the row under the pointer (a tree selects
 * only on the left button), so the table and the merge method follow that row.
 */
public class TreeMouseListener extends MouseAdapter {

    /**
     * @param dialog the merge dialog whose tree this listens to
     */
    public TreeMouseListener(MergeDialog dialog) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isRightMouseButton(e)) {
            return;
        }
        JTree tree = (JTree) e.getSource();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path != null && !tree.isPathSelected(path)) {
            tree.setSelectionPath(path);
        }
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

/**
 * Controls the tree of one tab of the editor window (the structure or the hierarchy tree).
 */
public class ViewModeController {

    /** The tree controlled. */
    private final JTree tree;

    public ViewModeController(JTree tree) {
        this.tree = tree;
    }

    /**
     * Selects the node that shows the object (the node itself, a node holding it as its user
     * object, or a node whose presentation holder holds it as its element or presentation) and
     * scrolls the tree to it. Nothing happens when no node shows it.
     */
    public void showNode(Object target) {
        TreeModel model = tree.getModel();
        TreePath path = findPath(model, new TreePath(model.getRoot()), target);
        if (path != null) {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    private static TreePath findPath(TreeModel model, TreePath path, Object target) {
        Object node = path.getLastPathComponent();
        Object shown = node instanceof DefaultMutableTreeNode
                ? ((DefaultMutableTreeNode) node).getUserObject() : null;
        if (node == target || shown == target || (shown instanceof PresentationHolder
                && (((PresentationHolder) shown).getElement() == target
                        || ((PresentationHolder) shown).getPresentation() == target))) {
            return path;
        }
        for (int i = 0; i < model.getChildCount(node); i++) {
            TreePath found = findPath(model, path.pathByAddingChild(model.getChild(node, i)), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

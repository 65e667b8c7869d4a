package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

/**
 * Controls the tree of one tab of the editor window (the structure or the hierarchy tree).
 */
public class ViewModeController {

    /** Mode of {@link #setMode(int)}: the project's root model is selected. */
    public static final int PROJECT = 1;

    /** Mode of {@link #setMode(int)}: a class is selected. */
    public static final int CLASS = 4;

    /** Mode of {@link #setMode(int)}: an operation is selected. */
    public static final int OPERATION = 5;

    /** Mode of {@link #setMode(int)}: a diagram is selected. */
    public static final int DIAGRAM = 6;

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

    /**
     * Puts the tree in a mode: it selects the first node (depth first) that shows an element of
     * the kind the mode names ({@link #PROJECT}, {@link #CLASS}, {@link #OPERATION},
     * {@link #DIAGRAM}), for the commands run from the tree next, and takes the keyboard focus.
     * Nothing is selected for another mode or when no node shows such an element.
     */
    public void setMode(int mode) {
        Class<?> kind = mode == PROJECT ? UModel.class : mode == CLASS ? UClass.class
                : mode == OPERATION ? UOperation.class : mode == DIAGRAM ? UDiagram.class : null;
        TreeModel model = tree.getModel();
        TreePath path = kind == null ? null : findKind(model, new TreePath(model.getRoot()), kind);
        if (path != null) {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
            tree.requestFocusInWindow();
        }
    }

    private static TreePath findKind(TreeModel model, TreePath path, Class<?> kind) {
        Object node = path.getLastPathComponent();
        Object shown = node instanceof DefaultMutableTreeNode
                ? ((DefaultMutableTreeNode) node).getUserObject() : node;
        if (shown instanceof PresentationHolder) {
            shown = ((PresentationHolder) shown).getElement();
        }
        if (kind.isInstance(shown)) {
            return path;
        }
        for (int i = 0; i < model.getChildCount(node); i++) {
            TreePath found = findKind(model, path.pathByAddingChild(model.getChild(node, i)), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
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

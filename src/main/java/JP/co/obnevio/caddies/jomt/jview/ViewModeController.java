package JP.co.obnevio.caddies.jomt.jview;

import java.util.function.Predicate;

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
        select(node -> {
            Object shown = userObject(node);
            return node == target || shown == target || (shown instanceof PresentationHolder
                    && (((PresentationHolder) shown).getElement() == target
                            || ((PresentationHolder) shown).getPresentation() == target));
        });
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
        if (kind != null && select(node -> userObject(node) instanceof PresentationHolder
                && kind.isInstance(((PresentationHolder) userObject(node)).getElement()))) {
            tree.requestFocusInWindow();
        }
    }

    /**
     * Selects the first node (depth first) that matches and scrolls the tree to it.
     *
     * @return whether a node matched
     */
    private boolean select(Predicate<Object> matches) {
        TreeModel model = tree.getModel();
        TreePath path = findPath(model, new TreePath(model.getRoot()), matches);
        if (path != null) {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
        return path != null;
    }

    private static Object userObject(Object node) {
        return node instanceof DefaultMutableTreeNode
                ? ((DefaultMutableTreeNode) node).getUserObject() : null;
    }

    private static TreePath findPath(TreeModel model, TreePath path, Predicate<Object> matches) {
        Object node = path.getLastPathComponent();
        if (matches.test(node)) {
            return path;
        }
        for (int i = 0; i < model.getChildCount(node); i++) {
            TreePath found = findPath(model, path.pathByAddingChild(model.getChild(node, i)), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

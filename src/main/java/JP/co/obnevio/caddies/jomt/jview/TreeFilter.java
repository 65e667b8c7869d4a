package JP.co.obnevio.caddies.jomt.jview;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.tree.TreeModel;

/**
 * Narrows a model tree to the nodes whose names contain a text. A node stays shown when its own
 * name contains the text or one of its descendants' does, so the path to every match stays
 * visible. The root is always shown.
 */
public class TreeFilter {

    private final TreeModel model;

    private final String text;

    private final Set<Object> shownNodes = new HashSet<>();

    /**
     * @param model the tree model to filter
     * @param text the text the shown names contain (case is ignored)
     */
    public TreeFilter(TreeModel model, String text) {
        this.model = model;
        this.text = text.toLowerCase(Locale.ROOT);
        refresh();
    }

    /**
     * Works out again which nodes are shown, after nodes were added or removed or names changed.
     */
    public void refresh() {
        shownNodes.clear();
        Object root = model.getRoot();
        if (root != null) {
            collect(root);
            shownNodes.add(root);
        }
    }

    /**
     * @return true when the node is shown with the current text
     */
    public boolean isShown(Object node) {
        return shownNodes.contains(node);
    }

    private boolean collect(Object node) {
        boolean shown = String.valueOf(node).toLowerCase(Locale.ROOT).contains(text);
        for (int i = 0; i < model.getChildCount(node); i++) {
            if (collect(model.getChild(node, i))) {
                shown = true;
            }
        }
        if (shown) {
            shownNodes.add(node);
        }
        return shown;
    }
}

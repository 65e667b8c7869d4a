package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A tree model narrowed by a filter: only the nodes the filter shows are children in it.
 */
public class FilteredTreeModel extends DefaultTreeModel {

    /** The filter that decides which nodes are shown. */
    private final TreeFilter filter;

    /**
     * @param root the root node of the whole tree
     * @param text the text the names of the shown nodes contain
     */
    public FilteredTreeModel(TreeNode root, String text) {
        super(root);
        // The filter looks at the whole tree, not at the narrowed one this model shows.
        this.filter = new TreeFilter(new DefaultTreeModel(root), text);
    }

    /**
     * @return the filter that decides which nodes are shown
     */
    public TreeFilter getFilter() {
        return filter;
    }

    @Override
    public int getChildCount(Object parent) {
        int count = 0;
        for (int i = 0; i < super.getChildCount(parent); i++) {
            if (filter.isShown(super.getChild(parent, i))) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getChild(Object parent, int index) {
        int shown = 0;
        for (int i = 0; i < super.getChildCount(parent); i++) {
            Object child = super.getChild(parent, i);
            if (filter.isShown(child)) {
                if (shown == index) {
                    return child;
                }
                shown++;
            }
        }
        return null;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        int shown = 0;
        for (int i = 0; i < super.getChildCount(parent); i++) {
            Object node = super.getChild(parent, i);
            if (node == child) {
                return filter.isShown(child) ? shown : -1;
            }
            if (filter.isShown(node)) {
                shown++;
            }
        }
        return -1;
    }
}

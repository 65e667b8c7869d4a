package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;

/**
 * The view of the editor window's hierarchy tab: the tree that shows the project as the structure
 * tree does (see {@link HierarchyTreeModel}).
 */
public class HierarchyView {

    /** The tree the view shows. */
    private final JTree tree;

    public HierarchyView(JTree tree) {
        this.tree = tree;
    }

    /**
     * @return the tree the view shows
     */
    public JTree getTree() {
        return tree;
    }
}

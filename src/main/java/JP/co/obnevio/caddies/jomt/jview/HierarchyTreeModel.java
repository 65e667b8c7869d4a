package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

/**
 * The tree of the hierarchy view: the structure tree's nodes, without use case descriptions.
 */
public class HierarchyTreeModel extends StructureTreeModel {

    private static final long serialVersionUID = 1L;

    public HierarchyTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * @return the tree of the window's hierarchy view, or null when the window has none
     */
    @Override
    protected JTree getTree(EditorView view) {
        HierarchyView hierarchyView = view.getHierarchyView();
        return hierarchyView == null ? null : hierarchyView.getTree();
    }
}

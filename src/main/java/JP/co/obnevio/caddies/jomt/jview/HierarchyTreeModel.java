package JP.co.obnevio.caddies.jomt.jview;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import JP.co.obnevio.caddies.golf.model.ModelChangeEvent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The tree of the hierarchy view: the structure tree's nodes, without use case descriptions, with
 * each classifier that has a generalization shown under its parent (the supertype of its first
 * generalization) instead of under its namespace.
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

    /**
     * A classifier that a parent's node was made for earlier (see {@link #getParentNode}) keeps
     * that one node.
     */
    @Override
    public void addTreeNode(UModelElement element) {
        if (getTreeNode(element) == null) {
            super.addTreeNode(element);
        }
    }

    /**
     * @return the node of the classifier's parent (made first when it has none yet), else the
     *         structure tree's parent
     */
    @Override
    public JomtTreeNode getParentNode(UModelElement element) {
        UClassifier parent = parentOf(element);
        if (parent != null) {
            addTreeNode(parent);
            JomtTreeNode node = getTreeNode(parent);
            if (node != null) {
                return node;
            }
        }
        return super.getParentNode(element);
    }

    /**
     * After the structure tree's handling, a change of generalizations moves the nodes of the
     * classifiers concerned under their parents.
     */
    @Override
    protected void update(ModelChangeEvent[] events) {
        super.update(events);
        for (ModelChangeEvent event : events) {
            if (event.getEntity() instanceof UGeneralization) {
                placeUnderParents();
                return;
            }
        }
    }

    private void placeUnderParents() {
        for (Object key : new ArrayList<>(table.keySet())) {
            if (!(key instanceof UClassifier) || !(table.get(key) instanceof JomtTreeNode)) {
                continue;
            }
            JomtTreeNode node = (JomtTreeNode) table.get(key);
            JomtTreeNode parent = getParentNode((UModelElement) key);
            if (parent != null && node.getParent() != parent) {
                if (node.getParent() != null) {
                    removeNodeFromParent(node);
                }
                insertNodeInto(node, parent,
                        parent.getSortedIndex((UModelElement) key, node.getNodeType()));
            }
        }
    }

    private static UClassifier parentOf(UModelElement element) {
        if (!(element instanceof UClassifier)) {
            return null;
        }
        List<?> generalizations = ((UClassifier) element).getGeneralizations();
        for (Object generalization : generalizations) {
            Object supertype = ((UGeneralization) generalization).getSupertype();
            if (supertype instanceof UClassifier) {
                return (UClassifier) supertype;
            }
        }
        return null;
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree of the structure view: the project's model elements.
 */
public class StructureViewTree extends JTree {

    private static final long serialVersionUID = 1L;

    private boolean physicalModel;

    /**
     * @return true when the tree shows the physical model of ER elements, so a name edited on the
     *         tree is their physical name
     */
    public boolean isPhysicalModel() {
        return physicalModel;
    }

    public void setPhysicalModel(boolean physicalModel) {
        this.physicalModel = physicalModel;
    }

    /**
     * A node of the structure tree model is labelled with the name of the element it holds, as the
     * model names it (see {@link StructureTreeModel#getNameStringForNode}).
     */
    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        if (getModel() instanceof StructureTreeModel && value instanceof DefaultMutableTreeNode) {
            return ((StructureTreeModel) getModel())
                    .getNameStringForNode((DefaultMutableTreeNode) value);
        }
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }
}

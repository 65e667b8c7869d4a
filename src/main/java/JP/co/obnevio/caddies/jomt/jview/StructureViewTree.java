package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTree;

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
}

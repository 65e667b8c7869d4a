package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JScrollPane;

import JP.co.obnevio.caddies.jomt.jview.TreeTable;

/**
 * The scroll pane a tree table is shown in.
 */
public class TreeTablePane extends JScrollPane {

    private static final long serialVersionUID = 1L;

    private final TreeTable treeTable;

    public TreeTablePane(TreeTable treeTable) {
        super(treeTable);
        this.treeTable = treeTable;
    }

    /**
     * @return the tree table shown
     */
    public TreeTable getTreeTable() {
        return treeTable;
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTable;
import javax.swing.JTree;

/**
 * A table whose first column shows a tree: the tree's rows are the table's rows.
 */
public class TreeTable extends JTable {

    private static final long serialVersionUID = 1L;

    /** The tree shown in the first column. */
    private final JTree tree;

    public TreeTable(JTree tree) {
        this.tree = tree;
    }

    /**
     * @return the tree shown in the first column
     */
    public JTree getTree() {
        return tree;
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JTable;

/**
 * The table of a tree table view: one row per node, the first column holding the node's
 * presentation holder.
 */
public class ModelTable extends JTable {
}

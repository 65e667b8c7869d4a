package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import JP.co.obnevio.caddies.jomt.jview.TableViewPeer;
import JP.co.obnevio.caddies.table.UModelElementTable;

/**
 * The Swing peer of a table of model elements.
 */
public class TableSwingPeer extends TableViewPeer {

    /**
     * @param table the table of model elements shown
     */
    public TableSwingPeer(UModelElementTable table) {
        super(table);
    }

    /**
     * Gives the table and its header their preferred sizes, so they have bounds before they are
     * shown (as when the table is exported to an image).
     */
    public void layoutTable() {
        JTable table = getTableComponent().getSwingComponent();
        table.setSize(table.getPreferredSize());
        JTableHeader header = table.getTableHeader();
        header.setSize(header.getPreferredSize());
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import JP.co.obnevio.caddies.golf.view.swing.UiViewPeer;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.table.UModelElementTable;
import unnamed.TableComponent;

/**
 * The Swing side of a table of model elements: a table headed by the table's name, with one row
 * for each row presentation of the table showing the name of its element, in a scroll pane.
 */
public class TableViewPeer extends UiViewPeer {

    private final TableComponent tableComponent;

    private final JScrollPane scrollPane;

    /**
     * @param table the table of model elements shown
     */
    public TableViewPeer(UModelElementTable table) {
        Vector<String> columns = new Vector<String>();
        columns.add(table.getNameString());
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Object presentation : table.getPresentations()) {
            if (presentation instanceof ITableRowPresentation) {
                Vector<Object> row = new Vector<Object>();
                row.add(((ITableRowPresentation) presentation).getName());
                rows.add(row);
            }
        }
        JTable swingTable = new JTable(new DefaultTableModel(rows, columns));
        tableComponent = new TableComponent(swingTable);
        scrollPane = new JScrollPane(swingTable);
    }

    /**
     * @return the table shown
     */
    public TableComponent getTableComponent() {
        return tableComponent;
    }

    /**
     * @return the scroll pane that holds the table
     */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }
}

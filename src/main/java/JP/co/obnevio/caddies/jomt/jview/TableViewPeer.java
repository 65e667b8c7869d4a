package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JScrollPane;

import JP.co.obnevio.caddies.golf.view.swing.UiViewPeer;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingTableView;
import JP.co.obnevio.caddies.table.UModelElementTable;
import unnamed.KeyActionTarget;
import unnamed.TableComponent;

/**
 * The Swing side of a table of model elements: the table of its Swing view (headed by the table's
 * name, one row for each row presentation of the table), in a scroll pane.
 */
public class TableViewPeer extends UiViewPeer {

    private final SwingTableView swingView;

    private final TableComponent tableComponent;

    private final JScrollPane scrollPane;

    /**
     * @param table the table of model elements shown
     */
    public TableViewPeer(UModelElementTable table) {
        swingView = new SwingTableView(table);
        KeyActionTarget swingTable = swingView.getActionContext().getTarget();
        tableComponent = new TableComponent(swingTable);
        scrollPane = new JScrollPane(swingTable);
    }

    /**
     * @return the Swing view of the table, whose table receives the view's key actions
     */
    public SwingTableView getSwingView() {
        return swingView;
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

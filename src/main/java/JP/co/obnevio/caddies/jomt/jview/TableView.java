package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jview.swing.SwingTableView;
import JP.co.obnevio.caddies.jomt.jview.swing.TableSwingPeer;
import JP.co.obnevio.caddies.table.UModelElementTable;
import unnamed.EditorTable;

/**
 * A view that shows one table of model elements in a Swing table.
 */
public class TableView extends ExportView {

    /** The table shown. */
    private final UModelElementTable table;

    /** The context of the view this one was opened from. */
    private final ViewContext openerContext;

    /** The Swing side of the view, or null before the view is built or after it is removed. */
    private TableSwingPeer peer;

    /**
     * @param table the table shown
     * @param viewContext the context of the view this one is opened from
     */
    public TableView(UModelElementTable table, ViewContext viewContext) {
        this.table = table;
        this.openerContext = viewContext;
    }

    /**
     * Builds the Swing side of the view from the table's rows as they are now.
     */
    public void buildView() {
        peer = new TableSwingPeer(table);
    }

    /**
     * @return the Swing side of the view, or null before the view is built or after it is removed
     */
    public TableViewPeer getUiViewPeer() {
        return peer;
    }

    /**
     * @return the Swing view of the table, whose table receives the view's key actions, or null
     *         before the view is built or after it is removed
     */
    public SwingTableView getSwingView() {
        return peer == null ? null : peer.getSwingView();
    }

    /**
     * @return the view's Swing table, as commands that act on the cell being edited see it, or
     *         null before the view is built or after it is removed
     */
    public EditorTable getTable() {
        SwingTableView swingView = getSwingView();
        return swingView == null ? null : new EditorTable(swingView.getActionContext().getTarget());
    }

    /**
     * @return the table shown
     */
    public UModelElementTable getModel() {
        return table;
    }

    /**
     * @return the title of the view: the table's name
     */
    public String getTitle() {
        return table.getNameString();
    }

    /**
     * Takes the view's Swing table out of the container it was put in and drops the Swing side.
     */
    public void remove() {
        if (peer == null) {
            return;
        }
        if (peer.getScrollPane().getParent() != null) {
            peer.getScrollPane().getParent().remove(peer.getScrollPane());
        }
        peer = null;
    }
}

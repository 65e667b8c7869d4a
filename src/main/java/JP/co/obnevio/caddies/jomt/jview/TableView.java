package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;

import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingTableView;
import JP.co.obnevio.caddies.jomt.jview.swing.TableSwingPeer;
import JP.co.obnevio.caddies.table.UModelElementTable;
import unnamed.EditorTable;
import unnamed.KeyActionTarget;
import unnamed.PresentationTableModel;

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
        KeyActionTarget swingTable = peer.getSwingView().getActionContext().getTarget();
        swingTable.setFillsViewportHeight(true);
        swingTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                showPopupMenu(event);
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                showPopupMenu(event);
            }
        });
    }

    /**
     * On a popup trigger this view becomes current, the row under the mouse is selected (none
     * below the rows) and the view's popup menu is shown there.
     */
    private void showPopupMenu(MouseEvent event) {
        if (!event.isPopupTrigger()) {
            return;
        }
        KeyActionTarget swingTable = (KeyActionTarget) event.getComponent();
        int row = swingTable.rowAtPoint(event.getPoint());
        if (row == -1) {
            swingTable.clearSelection();
        } else if (!swingTable.isRowSelected(row)) {
            swingTable.setRowSelectionInterval(row, row);
        }
        if (AppContext.viewManager != null) {
            AppContext.viewManager.setCurrentView(this);
        }
        createPopupMenu().show(swingTable, event.getX(), event.getY());
    }

    /**
     * @return the popup menu of the view, from the resource "tableview.popupmenu.requirement_table"
     */
    public JPopupMenu createPopupMenu() {
        return new UIFactory(AppEdition.getResources())
            .createPopupMenu("tableview.popupmenu.requirement_table");
    }

    /**
     * Shows the table's rows as they are now; the selected rows still there stay selected.
     */
    public void refresh() {
        if (peer == null) {
            return;
        }
        KeyActionTarget swingTable = getSwingView().getActionContext().getTarget();
        PresentationTableModel model = (PresentationTableModel) swingTable.getModel();
        List<Object> selected = new ArrayList<Object>();
        for (int row : swingTable.getSelectedRows()) {
            selected.add(model.getValueAt(row, 0));
        }
        model.update(table);
        for (int row = 0; row < model.getRowCount(); row++) {
            if (selected.contains(model.getValueAt(row, 0))) {
                swingTable.addRowSelectionInterval(row, row);
            }
        }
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

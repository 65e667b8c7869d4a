package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Keeps the widths of the merge dialog's table columns in the preferences when the user resizes
 * them; {@link ConflictTable} sets them again the next time.
 */
public class ConflictColumnModelListener implements TableColumnModelListener {

    private final FlexibleMergeDialog dialog;

    /**
     * @param dialog the merge dialog whose table columns this listens to
     */
    public ConflictColumnModelListener(FlexibleMergeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        TableColumnModel columns = dialog.conflictTable.getTable().getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            AppContext.preferences.setInt(ConflictTable.columnWidthKey(columns.getColumn(i).getModelIndex()),
                    columns.getColumn(i).getWidth());
        }
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}

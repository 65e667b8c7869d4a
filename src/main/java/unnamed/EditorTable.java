package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * The Swing table of a table view, as commands that act on the cell being edited see it.
 */
public class EditorTable {

    /** The Swing table. */
    private final JTable table;

    /**
     * @param table the Swing table of the view
     */
    public EditorTable(JTable table) {
        this.table = table;
    }

    /**
     * @return the row of the cell being edited, or -1 when no cell is edited
     */
    public int getEditRow() {
        return table.getEditingRow();
    }

    /**
     * @return the column of the cell being edited, or -1 when no cell is edited
     */
    public int getEditColumn() {
        return table.getEditingColumn();
    }

    /**
     * @return the editor the table uses for the cell at the column and row
     */
    public TableCellEditor getCellEditorAt(int column, int row) {
        return table.getCellEditor(row, column);
    }
}

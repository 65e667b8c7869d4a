package unnamed;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over rows of objects, with one name per column. The check column, once set, is
 * the column whose values tell the rows apart for the check marks a subclass keeps.
 */
public class ObjectTableModel extends AbstractTableModel {

    /** The rows; each row holds one value per column. */
    private final Object[][] rows;

    /** The column names, in column order. */
    private final String[] columnNames;

    /** The column whose values tell the rows apart, or -1 before it is set. */
    protected int checkColumn = -1;

    /**
     * @param rows the rows, each with one value per column; null for none
     * @param columnNames the column names, in column order
     */
    public ObjectTableModel(Object[][] rows, String[] columnNames) {
        this.rows = rows == null ? new Object[0][] : rows;
        this.columnNames = columnNames;
    }

    /**
     * Sets the column whose values tell the rows apart.
     */
    public void setCheckColumn(int column) {
        this.checkColumn = column;
    }

    @Override
    public int getRowCount() {
        return rows.length;
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows[row][column];
    }
}

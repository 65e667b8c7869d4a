package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * A table model over rows of objects that puts a column of check marks, named "C", before the
 * given columns. A check mark belongs to the value of the row in the check column (see
 * {@link #setCheckColumn}), so it stays with that value when the rows are sorted.
 */
public class CheckTableModel extends ObjectTableModel {

    /** The name of the column of check marks. */
    public static final String CHECK_COLUMN_NAME = "C";

    /** The check-column values of the checked rows. */
    private final Set<Object> checked = new HashSet<Object>();

    /**
     * @param rows the rows, each with one value per given column; null for none
     * @param columnNames the names of the given columns, in column order
     */
    public CheckTableModel(Object[][] rows, String[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public int getColumnCount() {
        return super.getColumnCount() + 1;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? CHECK_COLUMN_NAME : super.getColumnName(column - 1);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? Boolean.class : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    /**
     * @return whether the row is checked, for the check column; the row's value otherwise
     */
    @Override
    public Object getValueAt(int row, int column) {
        if (column == 0) {
            return Boolean.valueOf(checked.contains(getKey(row)));
        }
        return super.getValueAt(row, column - 1);
    }

    /**
     * Checks or unchecks the row when the value is set in the column of check marks.
     */
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column != 0) {
            return;
        }
        if (Boolean.TRUE.equals(value)) {
            checked.add(getKey(row));
        } else {
            checked.remove(getKey(row));
        }
        fireTableCellUpdated(row, column);
    }

    /**
     * @return the row's value in the check column, or the row number while none (other than the marks) is set
     */
    private Object getKey(int row) {
        return checkColumn <= 0 ? Integer.valueOf(row) : getValueAt(row, checkColumn);
    }
}

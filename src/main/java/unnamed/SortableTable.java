package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose rows the user sorts by clicking a column header.
 */
public class SortableTable extends JTable {

    /**
     * @param model the model shown
     */
    public SortableTable(TableModel model) {
        super(model);
        setAutoCreateRowSorter(true);
    }
}

package unnamed;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.table.UModelElementTable;

/**
 * The model of a table view: a table headed by the table's name whose cells hold the table's row
 * presentations, one row for each.
 */
public class PresentationTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param table the table of model elements shown
     */
    public PresentationTableModel(UModelElementTable table) {
        update(table);
    }

    /**
     * Shows the table's name and row presentations as they are now.
     *
     * @param table the table of model elements shown
     */
    public void update(UModelElementTable table) {
        Vector<Object> columns = new Vector<Object>();
        columns.add(table.getNameString());
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        for (Object presentation : table.getPresentations()) {
            if (presentation instanceof UTableRowPresentation) {
                Vector<Object> row = new Vector<Object>();
                row.add(presentation);
                rows.add(row);
            }
        }
        setDataVector(rows, columns);
    }

    /**
     * The cells hold the row presentations themselves, so they are not edited in place.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /**
     * @param viewRow a row of the table as shown
     * @return the row of this model shown there; the table view does not sort its rows, so it is
     *         the same row
     */
    public int getModelRowIndex(int viewRow) {
        return viewRow;
    }
}

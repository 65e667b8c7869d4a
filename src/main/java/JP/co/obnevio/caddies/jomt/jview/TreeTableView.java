package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Point;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;

/**
 * A view of the project that shows its nodes as rows of a table.
 */
public class TreeTableView {

    /** The table the rows are shown in. */
    private final ModelTable table;

    /**
     * @param table the table the rows are shown in
     */
    public TreeTableView(ModelTable table) {
        this.table = table;
    }

    /**
     * @return the table the rows are shown in
     */
    public ModelTable getTable() {
        return table;
    }

    /**
     * @return the presentation holder of the row at the point of the table, or null when no row
     *         is there or the row holds none
     */
    public PresentationHolder getHolderAt(int x, int y) {
        int row = table.rowAtPoint(new Point(x, y));
        if (row < 0) {
            return null;
        }
        Object value = table.getValueAt(row, 0);
        if (value instanceof PresentationHolder) {
            return (PresentationHolder) value;
        }
        return null;
    }
}

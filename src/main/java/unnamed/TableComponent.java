package unnamed;

import javax.swing.JTable;

/**
 * The table of a table-like view (a matrix, a table of model elements, a use case description):
 * the Swing table that shows it.
 */
public class TableComponent {

    private final JTable table;

    /**
     * @param table the Swing table shown
     */
    public TableComponent(JTable table) {
        this.table = table;
    }

    /**
     * @return the Swing table shown
     */
    public JTable getSwingComponent() {
        return table;
    }
}

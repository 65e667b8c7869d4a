package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;

import JP.co.obnevio.caddies.jomt.jsystem.AppEdition;
import unnamed.ObjectTableModel;
import unnamed.SortableTable;

/**
 * A panel showing a table in which the user picks rows. The subclass builds the table and tells
 * which elements are picked; it hears the clicks on the table's header and the changes of its
 * selection.
 */
public abstract class SelectablePanel extends JPanel implements MouseListener,
        ListSelectionListener {

    /** The scroll pane around the table. */
    protected JScrollPane scrollPane;

    /** The table shown. */
    protected SortableTable table;

    /** The model of the table. */
    protected ObjectTableModel tableModel;

    /** The names of the table's columns, in column order. */
    protected String[] columnNames;

    /**
     * @return the elements the user picked
     */
    public abstract List getSelectedElements();

    /**
     * @param table the table
     * @param name a column name
     * @return the index of the table's column of that name, as the table shows its columns, or -1
     *         when there is none
     */
    protected static int findColumnIndex(JTable table, String name) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            if (name.equals(table.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param key the key of a text in the application's resources
     * @return the text, or the key when the resources have none
     */
    protected static String translate(String key) {
        String text = AppEdition.getResources().getProperty(key);
        return text == null ? key : text;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}

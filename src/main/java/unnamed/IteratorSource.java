package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A tab of the property view that lists model elements (dependencies, ports, tagged values...);
 * the view's commands act on the rows selected in it.
 */
public class IteratorSource extends JPanel {

    /** The elements listed, in the order shown. */
    protected final DefaultListModel<Object> items = new DefaultListModel<Object>();

    /** The list that shows the elements. */
    protected final JList<Object> list = new JList<Object>(items);

    public IteratorSource() {
        super(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    /**
     * @return the elements of the selected rows, in the order shown
     */
    protected List<Object> getSelectedValues() {
        return list.getSelectedValuesList();
    }
}

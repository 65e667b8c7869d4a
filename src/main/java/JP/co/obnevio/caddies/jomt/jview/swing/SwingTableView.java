package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.table.UModelElementTable;
import unnamed.KeyActionTarget;
import unnamed.PresentationTableModel;
import unnamed.ViewActionContext;

/**
 * The Swing side of a table view: the table that receives the view's key actions, over a model
 * whose cells hold the table's row presentations, each shown by the name of its element.
 */
public class SwingTableView {

    private final ViewActionContext actionContext;

    /**
     * @param table the table of model elements shown
     */
    public SwingTableView(UModelElementTable table) {
        KeyActionTarget swingTable = new KeyActionTarget();
        swingTable.setModel(new PresentationTableModel(table));
        swingTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable t, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                Object shown = value instanceof ITableRowPresentation
                    ? ((ITableRowPresentation) value).getName() : value;
                return super.getTableCellRendererComponent(t, shown, isSelected, hasFocus, row, column);
            }
        });
        actionContext = new ViewActionContext(swingTable);
    }

    /**
     * @return what the view's key actions work on: its table
     */
    public ViewActionContext getActionContext() {
        return actionContext;
    }
}

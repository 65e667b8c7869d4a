package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table whose first column shows a tree: the tree's rows are the table's rows. The columns
 * are those of the tree's model when it is a {@link StructureTreeTableDynamicModel} (their
 * values, editing and edits go to that model), else the one column of the tree. A click left of
 * a row's label in the first column expands or collapses the row.
 */
public class TreeTable extends JTable {

    private static final long serialVersionUID = 1L;

    /** The tree shown in the first column. */
    private final JTree tree;

    private final RowModel rowModel = new RowModel();

    public TreeTable(JTree tree) {
        this.tree = tree;
        setModel(rowModel);
        tree.setRowHeight(getRowHeight());
        tree.addTreeExpansionListener(rowModel);
        tree.addPropertyChangeListener(JTree.TREE_MODEL_PROPERTY, event -> {
            if (event.getOldValue() != null) {
                ((TreeModel) event.getOldValue()).removeTreeModelListener(rowModel);
            }
            if (event.getNewValue() != null) {
                ((TreeModel) event.getNewValue()).addTreeModelListener(rowModel);
            }
            rowModel.fireTableStructureChanged();
        });
        if (tree.getModel() != null) {
            tree.getModel().addTreeModelListener(rowModel);
        }
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int row = rowAtPoint(event.getPoint());
                if (row < 0 || columnAtPoint(event.getPoint()) != 0) {
                    return;
                }
                Rectangle label = tree.getRowBounds(row);
                if (label != null && event.getX() < label.x) {
                    if (tree.isExpanded(row)) {
                        tree.collapseRow(row);
                    } else {
                        tree.expandRow(row);
                    }
                }
            }
        });
    }

    /**
     * @return the tree shown in the first column
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * The first column draws the tree's row (its handle, icon and label).
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        return column == 0 ? new TreeRowRenderer() : super.getCellRenderer(row, column);
    }

    /**
     * @return the node of the tree's row, or null when there is no such row
     */
    private Object nodeAt(int row) {
        TreePath path = tree.getPathForRow(row);
        return path == null ? null : path.getLastPathComponent();
    }

    private StructureTreeTableDynamicModel columns() {
        return tree.getModel() instanceof StructureTreeTableDynamicModel
                ? (StructureTreeTableDynamicModel) tree.getModel() : null;
    }

    /** The table's rows: the tree's visible rows, with the columns of the tree's model. */
    private class RowModel extends AbstractTableModel
            implements TreeExpansionListener, TreeModelListener {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return tree.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return columns() == null ? 1 : columns().getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return columns() == null ? "" : columns().getColumnName(column);
        }

        @Override
        public Object getValueAt(int row, int column) {
            Object node = nodeAt(row);
            if (columns() == null || node == null) {
                return node;
            }
            return columns().getValueAt(node, column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            Object node = nodeAt(row);
            return columns() != null && node != null && columns().isCellEditable(node, column);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            Object node = nodeAt(row);
            if (columns() != null && node != null) {
                columns().setValueAt(value, node, column);
            }
        }

        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            fireTableDataChanged();
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            fireTableDataChanged();
        }

        @Override
        public void treeNodesChanged(TreeModelEvent event) {
            fireTableDataChanged();
        }

        @Override
        public void treeNodesInserted(TreeModelEvent event) {
            fireTableDataChanged();
        }

        @Override
        public void treeNodesRemoved(TreeModelEvent event) {
            fireTableDataChanged();
        }

        @Override
        public void treeStructureChanged(TreeModelEvent event) {
            fireTableDataChanged();
        }
    }

    /** Draws one row of the tree in a cell of the first column. */
    private class TreeRowRenderer extends JComponent implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        private int row;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean selected, boolean focused, int row, int column) {
            this.row = row;
            return this;
        }

        @Override
        protected void paintComponent(Graphics g) {
            tree.setRowHeight(getRowHeight());
            tree.setSize(getWidth(), getRowHeight() * Math.max(1, tree.getRowCount()));
            g.translate(0, -row * getRowHeight());
            tree.paint(g);
        }
    }
}

package JP.co.obnevio.caddies.jomt.jview;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import JP.co.obnevio.caddies.golf.view.swing.UiViewPeer;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PasteSupport;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import unnamed.KeyActionTarget;
import unnamed.TableComponent;

/**
 * The Swing side of a matrix: a table with a column for each shown column header cell of the
 * matrix and a row for each shown row header cell, both in the matrix's order, holding the value
 * kept for each crossing; the names of the rows are in a second table, the row header of the
 * scroll pane that holds the first.
 */
public class MatrixDiagramViewPeer extends UiViewPeer {

    private final TableComponent tableComponent;

    private final TableComponent rowHeaderComponent;

    private final JScrollPane scrollPane;

    /**
     * @param matrix the matrix shown
     */
    public MatrixDiagramViewPeer(UMatrixDiagram matrix) {
        KeyActionTarget table = new KeyActionTarget();
        table.setCellSelectionEnabled(true);
        // The copy key puts the selected cells on the program's clipboard, where a paste in a
        // matrix reads them (see CopyMatrixCommand).
        table.getActionMap().put("copy", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                copySelectedCells(table);
            }
        });
        JTable rowHeader = new JTable();
        tableComponent = new TableComponent(table);
        rowHeaderComponent = new TableComponent(rowHeader);
        scrollPane = new JScrollPane(table);
        scrollPane.setRowHeaderView(rowHeader);
        refresh(matrix);
    }

    /**
     * Shows the matrix as it is now: its shown header cells and the value of each crossing; the
     * selected rows and columns still there stay selected.
     */
    public void refresh(UMatrixDiagram matrix) {
        List<IHeaderCellPresentation> rowHeaders = new ArrayList<IHeaderCellPresentation>();
        List<IHeaderCellPresentation> columnHeaders = new ArrayList<IHeaderCellPresentation>();
        for (Object presentation : matrix.getPresentations()) {
            if (presentation instanceof IHeaderCellPresentation
                    && ((IHeaderCellPresentation) presentation).getVisibility()) {
                IHeaderCellPresentation header = (IHeaderCellPresentation) presentation;
                if (header.isRowHeader()) {
                    rowHeaders.add(header);
                } else {
                    columnHeaders.add(header);
                }
            }
        }

        Map values = matrix.getValueCellMap();
        Vector<String> columnNames = new Vector<String>();
        for (IHeaderCellPresentation column : columnHeaders) {
            columnNames.add(column.getName());
        }
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        Vector<Vector<Object>> rowNames = new Vector<Vector<Object>>();
        for (IHeaderCellPresentation row : rowHeaders) {
            Vector<Object> cells = new Vector<Object>();
            for (IHeaderCellPresentation column : columnHeaders) {
                Object value = values.get(MatrixUtilities.getValueCellKey(row, column));
                cells.add(value == null ? "" : value.toString());
            }
            rows.add(cells);
            Vector<Object> name = new Vector<Object>();
            name.add(row.getName());
            rowNames.add(name);
        }
        Vector<String> rowHeaderColumn = new Vector<String>();
        rowHeaderColumn.add(matrix.getNameString());

        JTable table = tableComponent.getSwingComponent();
        int[] selectedRows = table.getSelectedRows();
        int[] selectedColumns = table.getSelectedColumns();
        table.setModel(new DefaultTableModel(rows, columnNames));
        for (int row : selectedRows) {
            if (row < table.getRowCount()) {
                table.addRowSelectionInterval(row, row);
            }
        }
        for (int column : selectedColumns) {
            if (column < table.getColumnCount()) {
                table.addColumnSelectionInterval(column, column);
            }
        }
        JTable rowHeader = rowHeaderComponent.getSwingComponent();
        rowHeader.setModel(new DefaultTableModel(rowNames, rowHeaderColumn));
        rowHeader.setPreferredScrollableViewportSize(rowHeader.getPreferredSize());
    }

    /**
     * Puts the selected cells on the program's clipboard: each value as a clipped object, row by
     * row, and the whole as text, a line a row with the values parted by tabs.
     */
    private static void copySelectedCells(JTable table) {
        PasteSupport clipboard = AppContext.pasteSupport;
        clipboard.clear();
        StringBuilder text = new StringBuilder();
        for (int row : table.getSelectedRows()) {
            int[] columns = table.getSelectedColumns();
            for (int i = 0; i < columns.length; i++) {
                Object value = table.getValueAt(row, columns[i]);
                clipboard.add(value);
                text.append(i == 0 ? "" : "\t").append(value);
            }
            text.append('\n');
        }
        clipboard.setContents(new StringSelection(text.toString()));
    }

    /**
     * @return the table of the values
     */
    public TableComponent getTableComponent() {
        return tableComponent;
    }

    /**
     * @return the table of the names of the rows
     */
    public TableComponent getRowHeaderComponent() {
        return rowHeaderComponent;
    }

    /**
     * @return the scroll pane that holds the two tables
     */
    public JScrollPane getScrollPane() {
        return scrollPane;
    }
}

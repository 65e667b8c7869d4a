package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * The table of the detailed merge dialog: one row for each merge unit ({@link UiTheme}) the tree
 * lists for its selection, showing the element, whether the current project's side is kept (the
 * user may change it) and whether the unit is solved. Units about presentations only (diagram
 * layout) and units solved automatically may be left out.
 */
public class ConflictTable extends JScrollPane {

    private static final long serialVersionUID = 1L;

    private final FlexibleMergeDialog dialog;

    private final JTable table;

    private final ConflictTableModel model = new ConflictTableModel();

    /** The units given to the table. */
    private List items = new ArrayList();

    /** The units shown: the items the options leave in. */
    private List rows = new ArrayList();

    private boolean hideDifferentPresentationAttributes = false;

    private boolean showAutoSolved = false;

    /**
     * Builds the table and makes it list the units the dialog's tree asks for
     * ({@link MergeTree#TABLE_ITEMS_PROPERTY}).
     *
     * @param dialog the merge dialog; its tree must be built
     */
    public ConflictTable(FlexibleMergeDialog dialog) {
        this.dialog = dialog;
        table = new JTable(model);
        table.getTableHeader().setReorderingAllowed(false);
        TableColumnModel columns = table.getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++) {
            int width = AppContext.preferences.getIntWithDefault(columnWidthKey(i));
            if (width > 0) {
                columns.getColumn(i).setPreferredWidth(width);
            }
        }
        setViewportView(table);
        dialog.mergeTree.addPropertyChangeListener(MergeTree.TABLE_ITEMS_PROPERTY,
                evt -> setItems((List) evt.getNewValue()));
    }

    /**
     * @return the preference key of the width of a column
     */
    static String columnWidthKey(int column) {
        return "ui.flexibleMergeDialog.table.column" + column + ".width";
    }

    public JTable getTable() {
        return table;
    }

    /**
     * @param items the units to list (UiTheme)
     */
    public void setItems(List items) {
        this.items = new ArrayList(items);
        refresh();
    }

    /**
     * @param hide whether units about presentations only (diagram layout) are left out
     */
    public void setHideDifferentPresentationAttributes(boolean hide) {
        hideDifferentPresentationAttributes = hide;
        refresh();
    }

    /**
     * @param show whether units solved automatically are listed
     */
    public void setShowAutoSolved(boolean show) {
        showAutoSolved = show;
        refresh();
    }

    /**
     * Lists again the items the options leave in, with their current choices.
     */
    public void refresh() {
        List shown = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext();) {
            UiTheme unit = (UiTheme) i.next();
            if (hideDifferentPresentationAttributes && !(unit.baseElement instanceof UModelElement
                    || unit.referenceElement instanceof UModelElement)) {
                continue;
            }
            if (!showAutoSolved && unit.isResolved()) {
                continue;
            }
            shown.add(unit);
        }
        rows = shown;
        model.fireTableDataChanged();
    }

    /**
     * @return the element's name; for a presentation, its diagram's name and its model's name
     */
    private static String nameOf(Object element) {
        if (element instanceof UModelElement) {
            return ((UModelElement) element).getNameString();
        }
        if (element instanceof IUPresentation) {
            IUPresentation presentation = (IUPresentation) element;
            String name = presentation.getDiagram() != null ? presentation.getDiagram().getNameString() : "";
            if (presentation.getModel() != null) {
                name += " : " + presentation.getModel().getNameString();
            }
            return name;
        }
        return String.valueOf(element);
    }

    private class ConflictTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        private final String[] headerKeys = {
                "ui.flexible_merge_dialog.table_header.element",
                "ui.flexible_merge_dialog.table_header.keep_base",
                "ui.flexible_merge_dialog.table_header.resolved" };

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return headerKeys.length;
        }

        @Override
        public String getColumnName(int column) {
            return dialog.translate(headerKeys[column]);
        }

        @Override
        public Class getColumnClass(int column) {
            return column == 0 ? String.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 1 && ((UiTheme) rows.get(row)).isMergeable();
        }

        @Override
        public Object getValueAt(int row, int column) {
            UiTheme unit = (UiTheme) rows.get(row);
            switch (column) {
            case 0:
                Object element = unit.baseElement != null ? unit.baseElement : unit.referenceElement;
                return nameOf(element);
            case 1:
                return Boolean.valueOf(unit.getMatrixValue());
            default:
                return Boolean.valueOf(unit.isResolved());
            }
        }

        /**
         * Keeps the chosen side for the unit and for what its element owns, as the merge
         * methods do.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
            UiTheme unit = (UiTheme) rows.get(row);
            List conflictElements = dialog.getConflictElements();
            unit.setMatrixValue(((Boolean) value).booleanValue());
            unit.applyMatrixValue(conflictElements);
            unit.updateResolved(conflictElements);
            fireTableRowsUpdated(row, row);
        }
    }
}

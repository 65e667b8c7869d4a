package JP.co.obnevio.caddies.matrix;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ValueCellPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the matrix (CRUD) diagrams: the value cells at the crossings of the row and column
 * header cells, and the keys their values are kept under in the matrix.
 */
public class MatrixUtilities {

    /** The letters of a CRUD value, in the order a value lists them. */
    public static final String CRUD_LETTERS = "CRUD";

    private MatrixUtilities() {
    }

    /**
     * Creates a value cell for each crossing of a row and a column, row by row; each cell is put
     * in the store and is a client of its two header cells. The cells start empty and are on no
     * diagram yet.
     *
     * @param store the store of the cells
     * @param rows the header cells of the rows
     * @param columns the header cells of the columns
     * @return the new cells
     */
    public static IUPresentation[] createValueCellPresentations(EntityStore store,
            IUPresentation[] rows, IUPresentation[] columns) {
        List cells = new ArrayList();
        for (IUPresentation row : rows) {
            for (IUPresentation column : columns) {
                cells.add(createValueCellPresentation(store, (IHeaderCellPresentation) row,
                        (IHeaderCellPresentation) column));
            }
        }
        return (IUPresentation[]) cells.toArray(new IUPresentation[cells.size()]);
    }

    /**
     * Gives each value cell of the matrix whose row and column show elements the value of the
     * dependencies between the two elements, whichever is the client: the CRUD letters of their
     * names, where a dependency whose name holds none counts as "R" (its client refers to its
     * supplier). Cells without a dependency keep no value.
     *
     * @param matrix the matrix the cells are on
     * @param cells its value cells
     */
    public static void setRelationValues(UMatrixDiagram matrix, IUPresentation[] cells) {
        for (IUPresentation presentation : cells) {
            ICellPresentation cell = (ICellPresentation) presentation;
            UModelElement row = cell.getRowHeader().getModel();
            UModelElement column = cell.getColumnHeader().getModel();
            if (row == null || column == null) {
                continue;
            }
            StringBuilder letters = new StringBuilder();
            for (Object each : row.getClientDependencys()) {
                appendDependency(letters, (UDependency) each, ((UDependency) each).getSupplier(),
                        column);
            }
            for (Object each : row.getSupplierDependencys()) {
                appendDependency(letters, (UDependency) each, ((UDependency) each).getClient(),
                        column);
            }
            String value = toCrudValue(letters.toString());
            if (!value.isEmpty()) {
                EntityStore.markModified(matrix);
                matrix.getValueCellMap().put(getValueCellKey(cell.getRowHeader(),
                        cell.getColumnHeader()), value);
            }
        }
    }

    /**
     * Adds the letters of the dependency when the other element is at its end facing the row's
     * element.
     */
    private static void appendDependency(StringBuilder letters, UDependency dependency,
            List otherEnd, UModelElement other) {
        if (!otherEnd.contains(other)) {
            return;
        }
        String crud = toCrudValue(dependency.getNameString());
        letters.append(crud.isEmpty() ? "R" : crud);
    }

    /**
     * Creates the value cell at the crossing of the row and the column and puts it in the store;
     * it is on no diagram yet.
     */
    public static ICellPresentation createValueCellPresentation(EntityStore store,
            IHeaderCellPresentation row, IHeaderCellPresentation column) {
        ValueCellPresentation cell = new ValueCellPresentation();
        store.add(cell);
        cell.setHeaders(row, column);
        return cell;
    }

    /**
     * @return the key the value of the crossing of the row and the column is kept under in
     *         {@link UMatrixDiagram#getValueCellMap()}: "row id,column id", the id of the element
     *         of each header cell (of the header cell itself when it shows no element)
     */
    public static String getValueCellKey(IUPresentation row, IUPresentation column) {
        return getHeaderId(row) + "," + getHeaderId(column);
    }

    private static String getHeaderId(IUPresentation header) {
        return header.getModel() != null ? header.getModel().getId() : header.getId();
    }

    /**
     * @return the CRUD letters found in the text, each once, in the order C, R, U, D
     */
    public static String toCrudValue(String letters) {
        StringBuilder value = new StringBuilder();
        for (char letter : CRUD_LETTERS.toCharArray()) {
            if (letters.indexOf(letter) >= 0) {
                value.append(letter);
            }
        }
        return value.toString();
    }

    /**
     * Creates a header cell for each element, in order, under the parent cell (none for the top
     * level), and with the total option a last header cell that shows no element: the total of
     * the row or column. Each cell is put in the store; none is on a diagram yet.
     *
     * @return the new header cells
     */
    public static List setTotalPresentation(EntityStore store, IHeaderCellPresentation parent,
            List elements, boolean total) {
        List cells = new ArrayList();
        for (Object element : elements) {
            HeaderCellPresentation cell = new HeaderCellPresentation();
            store.add(cell);
            try {
                cell.setModel((UModelElement) element);
            } catch (IllegalModelTypeException e) {
                throw new IllegalArgumentException("a header cannot show " + element, e);
            }
            cell.setParent(parent);
            cells.add(cell);
        }
        if (total) {
            HeaderCellPresentation cell = new HeaderCellPresentation();
            store.add(cell);
            cell.setParent(parent);
            cells.add(cell);
        }
        return cells;
    }
}

package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A cell of a matrix, at the crossing of a row and a column: a client of the header cell of each.
 * Its value is kept by the matrix (UMatrixDiagram.getValueCellMap()) under the ids of the
 * elements of the two header cells.
 */
public interface ICellPresentation extends IRectPresentation {

    /**
     * @return the header cell of the cell's row, or null
     */
    IHeaderCellPresentation getRowHeader();

    /**
     * @return the header cell of the cell's column, or null
     */
    IHeaderCellPresentation getColumnHeader();
}

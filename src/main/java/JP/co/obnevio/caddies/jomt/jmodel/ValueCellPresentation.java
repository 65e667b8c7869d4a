package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A value cell of a matrix, at the crossing of a row and a column: the header cell of its row is
 * its server 0, that of its column its server 1. Its value is kept by the matrix under the ids of
 * the elements of the two header cells (see MatrixUtilities.getValueCellKey).
 */
public class ValueCellPresentation extends RectPresentation implements ICellPresentation {

    private static final long serialVersionUID = 1L;

    /**
     * Puts the cell at the crossing of the row and the column, on both ends (the header cells
     * list it among their clients).
     */
    public void setHeaders(IHeaderCellPresentation row, IHeaderCellPresentation column) {
        addServer(row, 0);
        addServer(column, 1);
    }

    @Override
    public IHeaderCellPresentation getRowHeader() {
        return (IHeaderCellPresentation) getServer(0);
    }

    @Override
    public IHeaderCellPresentation getColumnHeader() {
        return (IHeaderCellPresentation) getServer(1);
    }

    /**
     * A value cell needs the header cells of its row and its column.
     */
    @Override
    public boolean isValidPReference() {
        return getRowHeader() != null && getColumnHeader() != null;
    }
}

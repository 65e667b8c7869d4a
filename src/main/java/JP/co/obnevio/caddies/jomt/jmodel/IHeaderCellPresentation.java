package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A header cell of a row or a column of a matrix; the cells of the elements owned by its element
 * are its sub elements, below it. The value cells of its row or column are its clients.
 */
public interface IHeaderCellPresentation extends IRectPresentation {

    /**
     * @return whether the cell heads a row; false for a column
     */
    boolean isRowHeader();

    void setRowHeader(boolean rowHeader);

    /**
     * @return the header cell this one is a sub element of, or null
     */
    IHeaderCellPresentation getParent();

    /**
     * Makes the cell a sub element of the parent, on both ends, taking it from its former parent;
     * null makes it a top cell.
     */
    void setParent(IHeaderCellPresentation parent);

    /**
     * Makes the cell a sub element of this one, on both ends, at the end of the list.
     */
    void addSubElement(IHeaderCellPresentation cell);

    /**
     * @return the live list of the sub elements
     */
    List getAllSubElements();

    /**
     * Shows or hides the row or the column of the cell.
     */
    void setVisibility(boolean visibility);
}

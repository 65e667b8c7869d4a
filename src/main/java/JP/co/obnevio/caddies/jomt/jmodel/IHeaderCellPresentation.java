package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * A header cell of a row or a column of a matrix; the cells of the elements owned by its element
 * are its sub elements, below it.
 */
public interface IHeaderCellPresentation extends IRectPresentation {

    /**
     * @return the header cell this one is a sub element of, or null
     */
    IHeaderCellPresentation getParent();

    void setParent(IHeaderCellPresentation parent);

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

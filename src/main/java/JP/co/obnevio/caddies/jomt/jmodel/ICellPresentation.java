package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A cell of a matrix, at the crossing of a row and a column.
 */
public interface ICellPresentation extends IRectPresentation {
}

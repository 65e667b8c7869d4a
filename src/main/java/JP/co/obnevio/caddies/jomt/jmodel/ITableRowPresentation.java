package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A row of a table of model elements: it shows one element.
 */
public interface ITableRowPresentation extends IJomtPresentation {
}

package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A row of a table of model elements: it shows one element on the table.
 */
public class UTableRowPresentation extends JomtPresentation implements ITableRowPresentation {

    private static final long serialVersionUID = 1L;
}

package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Thrown when a change would break a rule of the presentations (a member added to a group of
 * paths that do not share its end, ...).
 */
public class PresentationException extends Exception {

    private static final long serialVersionUID = 1L;
}

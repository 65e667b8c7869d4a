package JP.co.obnevio.caddies.er.exception;

/**
 * Thrown when an edit would break a rule of the ER model (a duplicate entity name, a subtype
 * relationship loop, ...). The message is a message resource key. Unchecked, like
 * UMLSemanticsException: model edits throw it from methods that do not declare it, and commands
 * catch it around the edit.
 */
public class ERException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message message resource key
     */
    public ERException(String message) {
        super(message);
    }
}

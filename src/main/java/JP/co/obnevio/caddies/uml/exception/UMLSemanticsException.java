package JP.co.obnevio.caddies.uml.exception;

/**
 * Thrown when an edit would break a rule of the UML model (a nameless element, a duplicate name,
 * ...). The message is a message resource key or a plain explanation. Unchecked: model edits
 * throw it from methods that do not declare it, and commands catch it around the edit.
 */
public class UMLSemanticsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Message of the exception thrown when a model element would be left without a name. */
    public static final String MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE = "model_element_no_name_error.message";

    public UMLSemanticsException() {
        super();
    }

    /**
     * @param message message resource key or explanation
     */
    public UMLSemanticsException(String message) {
        super(message);
    }
}

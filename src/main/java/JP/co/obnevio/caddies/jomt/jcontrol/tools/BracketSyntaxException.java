package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Thrown when a source file an export merges into has brackets that do not pair up.
 */
public class BracketSyntaxException extends Exception {

    /** What is shown to the user about the fault, e.g. the file's name. */
    private final String detail;

    public BracketSyntaxException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}

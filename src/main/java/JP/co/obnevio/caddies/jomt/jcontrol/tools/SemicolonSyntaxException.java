package JP.co.obnevio.caddies.jomt.jcontrol.tools;

/**
 * Thrown when a declaration in a source file an export merges into does not end with a semicolon.
 */
public class SemicolonSyntaxException extends Exception {

    /** What is shown to the user about the fault, e.g. the file's name. */
    private final String detail;

    public SemicolonSyntaxException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}

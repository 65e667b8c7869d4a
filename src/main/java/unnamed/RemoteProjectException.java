package unnamed;

/**
 * Thrown when the project server refuses or fails a request on a project.
 */
public class RemoteProjectException extends Exception {

    public RemoteProjectException(String message) {
        super(message);
    }
}

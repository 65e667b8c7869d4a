package unnamed;

/**
 * Thrown when a project cannot be saved.
 */
public class ProjectSaveException extends Exception {

    public ProjectSaveException(String message) {
        super(message);
    }
}

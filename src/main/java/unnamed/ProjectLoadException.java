package unnamed;

/**
 * Thrown when a project cannot be loaded.
 */
public class ProjectLoadException extends Exception {

    public ProjectLoadException(String message) {
        super(message);
    }
}

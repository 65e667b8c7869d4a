package unnamed;

public class ProjectLoadException extends Exception {
}

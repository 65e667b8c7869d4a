package unnamed;

public class ProjectSaveException extends Exception {
}

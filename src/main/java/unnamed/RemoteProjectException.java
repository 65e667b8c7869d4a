package unnamed;

public class RemoteProjectException extends Exception {
}

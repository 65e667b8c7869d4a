package unnamed;

public class DiagramEditChecker {
}

package unnamed;

public class ProcessModelChecker {
}

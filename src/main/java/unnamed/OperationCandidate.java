package unnamed;

public class OperationCandidate {
}

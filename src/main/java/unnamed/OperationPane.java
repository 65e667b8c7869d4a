package unnamed;

public class OperationPane {
}

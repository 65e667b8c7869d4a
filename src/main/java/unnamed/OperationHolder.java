package unnamed;

public class OperationHolder {
}

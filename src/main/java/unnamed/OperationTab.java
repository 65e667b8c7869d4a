package unnamed;

public class OperationTab extends ModelTab {
}

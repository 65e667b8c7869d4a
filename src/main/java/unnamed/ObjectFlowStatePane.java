package unnamed;

public class ObjectFlowStatePane {
}

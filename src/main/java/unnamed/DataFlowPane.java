package unnamed;

public class DataFlowPane {
}

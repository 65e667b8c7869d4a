package unnamed;

public class FlowchartFlowPane {
}

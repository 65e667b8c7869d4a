package unnamed;

public class FlowchartPane {
}

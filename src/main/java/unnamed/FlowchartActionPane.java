package unnamed;

public class FlowchartActionPane {
}

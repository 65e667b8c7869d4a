package unnamed;

public class DataFlowDiagramPane {
}

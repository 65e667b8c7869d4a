package unnamed;

public class StateChartDiagramPane {
}

package unnamed;

public class TimingDiagramPane {
}

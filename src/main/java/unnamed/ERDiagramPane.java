package unnamed;

public class ERDiagramPane {
}

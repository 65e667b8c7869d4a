package unnamed;

public class ActivityDiagramPane {
}

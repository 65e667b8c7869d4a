package unnamed;

public class CollaborationDiagramPane {
}

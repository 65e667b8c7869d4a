package unnamed;

public class InteractionDiagramPane {
}

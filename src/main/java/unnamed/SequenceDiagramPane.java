package unnamed;

public class SequenceDiagramPane {
}

package unnamed;

public class ClassDiagramPane {
}

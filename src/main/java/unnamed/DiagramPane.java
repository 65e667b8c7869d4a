package unnamed;

public class DiagramPane {
}

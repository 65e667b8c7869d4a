package unnamed;

public class AssociationPane {
}

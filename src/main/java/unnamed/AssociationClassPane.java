package unnamed;

public class AssociationClassPane {
}

package unnamed;

public class AssociationClassPathPane {
}

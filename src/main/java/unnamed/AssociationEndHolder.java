package unnamed;

public class AssociationEndHolder {
}

package unnamed;

public class AssociationRolePane {
}

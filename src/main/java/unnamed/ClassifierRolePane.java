package unnamed;

public class ClassifierRolePane {
}

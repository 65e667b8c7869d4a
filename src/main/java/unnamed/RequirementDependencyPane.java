package unnamed;

public class RequirementDependencyPane {
}

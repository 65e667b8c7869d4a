package unnamed;

public class RequirementPane {
}

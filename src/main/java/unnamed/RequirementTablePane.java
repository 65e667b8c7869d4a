package unnamed;

public class RequirementTablePane {
}

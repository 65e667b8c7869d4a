package unnamed;

public class RequirementDiagramPane {
}

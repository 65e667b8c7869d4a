package unnamed;

public class ERRelationshipPane {
}

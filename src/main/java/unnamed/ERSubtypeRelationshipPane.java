package unnamed;

public class ERSubtypeRelationshipPane {
}

package unnamed;

public class ERManyToManyRelationshipPane {
}

package unnamed;

public class StateConstraintPane {
}

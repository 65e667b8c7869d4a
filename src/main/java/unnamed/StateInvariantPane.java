package unnamed;

public class StateInvariantPane {
}

package unnamed;

public class StatePane {
}

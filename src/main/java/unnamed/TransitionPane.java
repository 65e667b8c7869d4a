package unnamed;

public class TransitionPane {
}

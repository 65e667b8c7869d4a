package unnamed;

public class ActivityFlowPane {
}

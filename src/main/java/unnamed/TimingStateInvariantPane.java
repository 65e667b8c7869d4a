package unnamed;

public class TimingStateInvariantPane {
}

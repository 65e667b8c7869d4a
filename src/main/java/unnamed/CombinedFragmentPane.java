package unnamed;

public class CombinedFragmentPane {
}

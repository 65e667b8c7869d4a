package unnamed;

public class DependencyPane {
}

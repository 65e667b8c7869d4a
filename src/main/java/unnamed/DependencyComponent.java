package unnamed;

public class DependencyComponent extends IteratorSource {
}

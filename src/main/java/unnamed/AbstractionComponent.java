package unnamed;

public class AbstractionComponent extends IteratorSource {
}

package unnamed;

public class RealizationComponent extends IteratorSource {
}

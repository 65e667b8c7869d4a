package unnamed;

public class UsageComponent extends IteratorSource {
}

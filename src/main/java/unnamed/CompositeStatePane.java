package unnamed;

public class CompositeStatePane {
}

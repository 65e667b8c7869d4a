package unnamed;

public class PseudostatePane {
}

package unnamed;

public class EnumerationPane {
}

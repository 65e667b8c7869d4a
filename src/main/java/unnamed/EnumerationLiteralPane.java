package unnamed;

public class EnumerationLiteralPane {
}

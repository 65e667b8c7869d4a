package unnamed;

public class IncludePane {
}

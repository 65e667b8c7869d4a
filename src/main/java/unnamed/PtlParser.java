package unnamed;

public class PtlParser {
}

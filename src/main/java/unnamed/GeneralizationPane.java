package unnamed;

public class GeneralizationPane {
}

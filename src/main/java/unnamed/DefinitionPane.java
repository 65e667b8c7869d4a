package unnamed;

public class DefinitionPane {
}

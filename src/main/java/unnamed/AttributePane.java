package unnamed;

public class AttributePane {
}

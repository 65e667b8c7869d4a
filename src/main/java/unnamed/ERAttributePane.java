package unnamed;

public class ERAttributePane {
}

package unnamed;

public class ComponentPane {
}

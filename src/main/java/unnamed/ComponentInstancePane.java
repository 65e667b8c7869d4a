package unnamed;

public class ComponentInstancePane {
}

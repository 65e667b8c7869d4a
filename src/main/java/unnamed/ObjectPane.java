package unnamed;

public class ObjectPane {
}

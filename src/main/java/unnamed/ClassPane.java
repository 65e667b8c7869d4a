package unnamed;

public class ClassPane {
}

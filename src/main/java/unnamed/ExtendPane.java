package unnamed;

public class ExtendPane {
}

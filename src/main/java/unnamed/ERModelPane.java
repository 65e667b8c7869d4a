package unnamed;

public class ERModelPane {
}

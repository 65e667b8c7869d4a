package unnamed;

public class ExternalEntityPane {
}

package unnamed;

public class PortPane {
}
